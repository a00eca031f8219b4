/*
 * Ties the controls to the network. Both sticks and the face buttons write one remembered
 * GamepadReading on the UI thread. A coroutine tied to this screen connects once to the stored
 * host and port and marshals that reading onto the socket every 10 ms until the screen is left. A
 * failed connect or a broken stream ends sending for good and shows a Toast.
 */
package io.github.welvevan.virtualgamepadmobile

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import io.github.welvevan.VGP_Data_Exchange.GamepadReading
import io.github.welvevan.virtualgamepadmobile.ui.theme.VirtualGamePadMobileTheme
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/** How often the reading goes to the desktop, in milliseconds. */
private const val SEND_INTERVAL = 10L

/**
 * The gamepad: a left stick, a right stick and the face buttons, laid out on a screen of the
 * given size in dp. They all write one GamepadReading, which goes to the desktop at the address
 * and port in the DataStore while the screen shows. A null dataStore connects nowhere.
 */
@Composable
fun GamePad(screenWidth: Float, screenHeight: Float, dataStore: DataStore<Preferences>?) {
    val reading = remember { GamepadReading() }
    val context = LocalContext.current

    LaunchedEffect(dataStore) {
        // With no stored port, nothing is sent and no Toast shows. A missing host reaches
        // java.net.Socket as null, which connects to the loopback address.
        val preferences = dataStore?.data?.first() ?: return@LaunchedEffect
        val host = preferences[IP_ADDRESS]
        val port = preferences[PORT] ?: return@LaunchedEffect
        // Socket connects and writes block, so they run off the main thread.
        withContext(Dispatchers.IO) {
            try {
                // Leaving the screen cancels the delay, and use closes the socket.
                Socket(host, port).use { socket ->
                    val out = socket.getOutputStream()
                    // marshal hands back the buffer it wrote through, and it is passed in again
                    // next round; null lets the first call pick one.
                    var buf: ByteArray? = null
                    while (isActive) {
                        buf = reading.marshal(out, buf)
                        // About 100 readings a second, sent whether or not anything changed.
                        delay(SEND_INTERVAL)
                    }
                }
            } catch (e: Exception) {
                // Once the screen is left, withContext throws the cancellation on, and no Toast shows.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Could not connect to $host:$port", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // On the 900 by 400 dp preview, sticks are min(300, 200) = 200 dp and each face button about
    // 67 dp, so the diamond's three rows also span 200 dp.
    val stickSize = minOf(screenWidth / 3, screenHeight / 2).dp
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AnalogStick(stickSize) { x, y ->
            reading.LeftThumbstickX = x
            reading.LeftThumbstickY = y
        }
        AnalogStick(stickSize) { x, y ->
            reading.RightThumbstickX = x
            reading.RightThumbstickY = y
        }
        FaceButtons(reading, stickSize / 3)
    }
}

@Preview(showBackground = true, widthDp = 900, heightDp = 400)
@Composable
fun GamePadPreview() {
    VirtualGamePadMobileTheme(content = ComposableSingletonsGamepadKt.gamePadPreview)
}
