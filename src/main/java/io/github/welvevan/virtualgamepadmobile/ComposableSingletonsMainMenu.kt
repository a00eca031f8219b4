/*
 * Holds the main menu's three button labels, each a RowScope Text, plus a preview lambda, all kept
 * as shared object fields.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object ComposableSingletonsMainMenuKt {
  internal val startLabel: @Composable RowScope.() -> Unit = {
    Text("Start")
  }

  internal val settingsLabel: @Composable RowScope.() -> Unit = {
    Text("Settings")
  }

  internal val exitLabel: @Composable RowScope.() -> Unit = {
    Text("Exit")
  }

  /**
   * Calls MainMenu with no arguments.
   */
  internal val mainMenuPreview: @Composable () -> Unit = {
    MainMenu(
    )
  }
}
