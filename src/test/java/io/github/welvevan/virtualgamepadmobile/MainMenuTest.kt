/*
 * Checks that the manifest launches MainActivity and that its first screen is the menu, whose
 * Start opens the connect screen.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launchShowsTheMenuAndStartOpensTheConnectScreen() {
        // Resolves the package's launcher intent, so this fails if another activity is the
        // launcher.
        val launcher = rule.activity.packageManager.getLaunchIntentForPackage(rule.activity.packageName)
        assertEquals(MainActivity::class.java.name, launcher?.component?.className)
        // Settings and Exit are only checked to exist, not clicked.
        rule.onNodeWithText("Settings").assertExists()
        rule.onNodeWithText("Exit").assertExists()
        rule.onNodeWithText("Start").performClick()
        rule.onNodeWithText("IP Address").assertExists()
        rule.onNodeWithText("Connect").assertExists()
    }
}
