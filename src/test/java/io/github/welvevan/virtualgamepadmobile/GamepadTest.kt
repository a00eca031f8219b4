/*
 * Runs the gamepad against a local server socket. A daemon thread decodes what the app sends and
 * keeps the latest reading. The test presses A and drags the left stick, polling that reading
 * until each change arrives.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import io.github.welvevan.VGP_Data_Exchange.GameButtons
import io.github.welvevan.VGP_Data_Exchange.GamepadReading
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GamepadTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun buttonsAndSticksStreamToTheDesktopUntilTheScreenIsLeft() {
        // Port 0 picks a free port, and only loopback is bound.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        var latest: GamepadReading? = null
        var closed = false
        thread(isDaemon = true) {
            val readings = GamepadReading.Unmarshaller(server.accept().getInputStream(), null)
            // next() gives null when the app closes the socket, which ends the loop and sets
            // closed.
            while (true) latest = readings.next() ?: break
            closed = true
        }
        rule.connect("127.0.0.1", server.localPort.toString())
        rule.await { latest != null }

        val a = GameButtons.A.value
        rule.onNodeWithText("A").performTouchInput { down(center) }
        // A fresh reading has both masks at zero, so holding A leaves ButtonsUp at 0.
        rule.await { latest!!.ButtonsDown == a && latest!!.ButtonsUp == 0 }
        rule.onNodeWithText("A").performTouchInput { up() }
        rule.await { latest!!.ButtonsDown == 0 && latest!!.ButtonsUp == a }

        // The left stick is the first third of the screen's width.
        rule.onRoot().performTouchInput {
            down(Offset(width / 6f, centerY))
            // Five moves of a thirtieth of the width drag a sixth of the width to the right, so X
            // turns positive.
            repeat(5) { moveBy(Offset(width / 30f, 0f)) }
        }
        rule.await { latest!!.LeftThumbstickX > 0 }
        // A drag on the left stick must leave the right one at rest.
        assertTrue(latest!!.LeftThumbstickX <= 1 && latest!!.RightThumbstickX == 0f)
        rule.onRoot().performTouchInput { up() }
        rule.await { latest!!.LeftThumbstickX == 0f }

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Going back cancels the sending coroutine, whose use block closes the socket.
        rule.await { closed }
        server.close()
    }

    @Test
    fun aFailedConnectionShowsAToast() {
        // Binding and then closing a server leaves a port with nothing listening, so the connect
        // is refused.
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        rule.connect("127.0.0.1", port.toString())
        rule.await { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Could not connect"))
    }
}
