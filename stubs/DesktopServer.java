// Stand-in for the desktop server that the app streams to. The real one turns each reading into
// input of a virtual gamepad device on the desktop; this one only prints the readings.
// It listens on 127.0.0.1 and prints each reading that differs from the one before, one client
// at a time. Run it with: java -cp target/classes stubs/DesktopServer.java <port>

import io.github.welvevan.VGP_Data_Exchange.GameButtons;
import io.github.welvevan.VGP_Data_Exchange.GamepadReading;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.List;

public class DesktopServer {
    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress())) {
            System.out.println("listening on 127.0.0.1:" + server.getLocalPort());
            while (true) {
                try (Socket socket = server.accept()) {
                    System.out.println("connected: " + socket.getRemoteSocketAddress());
                    GamepadReading.Unmarshaller readings = new GamepadReading.Unmarshaller(socket.getInputStream(), null);
                    GamepadReading last = null;
                    for (GamepadReading reading; (reading = readings.next()) != null; last = reading) {
                        if (!reading.equals(last))
                            System.out.println(describe(reading));
                    }
                } catch (IOException | InputMismatchException e) {
                    System.out.println("connection failed: " + e);
                }
                System.out.println("disconnected");
            }
        }
    }

    static String describe(GamepadReading reading) {
        return String.format("down %s up %s left (%.2f, %.2f) right (%.2f, %.2f) triggers %.2f %.2f",
                names(reading.ButtonsDown), names(reading.ButtonsUp),
                reading.LeftThumbstickX, reading.LeftThumbstickY, reading.RightThumbstickX, reading.RightThumbstickY,
                reading.LeftTrigger, reading.RightTrigger);
    }

    /** The buttons whose bits are set in the mask. */
    static List<GameButtons> names(int mask) {
        List<GameButtons> buttons = new ArrayList<>();
        for (GameButtons button : GameButtons.values())
            if ((mask & button.getValue()) != 0)
                buttons.add(button);
        return buttons;
    }
}
