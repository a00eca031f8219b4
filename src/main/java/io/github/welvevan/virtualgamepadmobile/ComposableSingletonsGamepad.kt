package io.github.welvevan.virtualgamepadmobile

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object ComposableSingletonsGamepadKt {
  internal val gamePadPreview: @Composable () -> Unit = {
    GamePad(
      900f,
      400f,
      null
    )
  }

  /**
   * Identical to gamePadPreview; changing one does not change the other.
   */
  internal val gamePadPreviewCopy: @Composable () -> Unit = {
    GamePad(
      900f,
      400f,
      null
    )
  }
}
