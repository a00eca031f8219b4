package io.github.welvevan.virtualgamepadmobile

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object ComposableSingletonsGamepadKt {
  internal val lambda_1: @Composable () -> Unit = {
    GamePad(
      900f,
      400f,
      null
    )
  }

  /**
   * Identical to lambda_1; changing one does not change the other.
   */
  internal val lambda_2: @Composable () -> Unit = {
    GamePad(
      900f,
      400f,
      null
    )
  }
}
