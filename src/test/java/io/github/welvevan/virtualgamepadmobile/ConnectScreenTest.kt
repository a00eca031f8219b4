/*
 * Drives the real activity under Robolectric through the connect screen, checking what reaches the
 * DataStore and the fields. GamepadTest shares the connect and await helpers. await is needed
 * because saving and navigation run in a coroutine posted to the main looper, which the test must
 * idle itself.
 */
package io.github.welvevan.virtualgamepadmobile

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.google.zxing.client.android.Intents
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** From the main menu, enters the address and port on the connect screen and clicks Connect. */
fun AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>.connect(ipAddress: String, port: String) {
    onNodeWithText("Start").performClick()
    onNodeWithText("IP Address").performTextReplacement(ipAddress)
    onNodeWithText("Port").performTextReplacement(port)
    onNodeWithText("Connect").performClick()
}

/** Waits for the condition, running what the app posts to the main looper meanwhile. */
fun AndroidComposeTestRule<*, *>.await(condition: () -> Boolean) =
    waitUntil(5000) { ShadowLooper.idleMainLooper(); condition() }

@RunWith(RobolectricTestRunner::class)
class ConnectScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Reads the current DataStore snapshot, blocking the test thread.
     */
    private fun stored() = runBlocking { rule.activity.dataStore.data.first() }

    @Test
    fun connectKeepsAddressAndPortAndOpensTheGamepad() {
        rule.connect("127.0.0.1", "5000")
        // The edit finishes asynchronously, so the test polls for it before reading the address.
        rule.await { stored()[PORT] == 5000 }
        assertEquals("127.0.0.1", stored()[IP_ADDRESS])
        // The A face button exists only on the gamepad screen.
        rule.onNodeWithText("A").assertExists()

        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Going back recreates the connect screen, whose fields refill from the DataStore.
        rule.onNodeWithText("127.0.0.1").assertExists()
        rule.onNodeWithText("5000").assertExists()
    }

    @Test
    fun aPortThatIsNotANumberIsNeitherStoredNorFollowed() {
        val before = stored()
        rule.connect("127.0.0.1", "port")
        rule.waitForIdle()
        rule.onNodeWithText("Connect").assertExists()
        // A non-numeric port returns before the edit, so the store is unchanged.
        assertEquals(before, stored())
    }

    @Test
    fun aScannedHostAndPortFillTheFields() {
        rule.onNodeWithText("Start").performClick()
        // Clicking launches the scanner activity, which Robolectric only records. The test then
        // answers that request with a result carrying the text as the scan's result extra.
        val scan = { text: String ->
            rule.onNodeWithText("Scan QR Code").performClick()
            val shadow = shadowOf(rule.activity as Activity)
            val intent = shadow.nextStartedActivityForResult.intent
            shadow.receiveResult(intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
        }
        scan("no address here")
        // The text has no colon, so both fields stay empty and the text appears nowhere.
        rule.onNodeWithText("no address here").assertDoesNotExist()
        scan("127.0.0.1:5000")
        rule.onNodeWithText("127.0.0.1").assertExists()
        rule.onNodeWithText("5000").assertExists()
    }
}
