package io.github.welvevan.virtualgamepadmobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object ComposableSingletonsMainMenuKt {
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text("Start")
  }

  internal val lambda_2: @Composable RowScope.() -> Unit = {
    Text("Settings")
  }

  internal val lambda_3: @Composable RowScope.() -> Unit = {
    Text("Exit")
  }

  /**
   * Called with no arguments, so any MainMenu parameters must have default values.
   */
  internal val lambda_4: @Composable () -> Unit = {
    MainMenu(
    )
  }
}
