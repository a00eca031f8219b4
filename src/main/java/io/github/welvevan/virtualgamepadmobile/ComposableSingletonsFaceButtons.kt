/*
 * Stores face-button composables as object fields: a default one built from a fresh
 * GamepadReading, and a preview that wraps it in a Surface using the theme's background color.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import io.github.welvevan.VGP_Data_Exchange.GamepadReading

@Suppress("ktlint")
internal object ComposableSingletonsFaceButtonsKt {
  /**
   * GamepadReading is built with its no-argument constructor, so the buttons reflect that default
   * reading.
   */
  internal val defaultFaceButtons: @Composable () -> Unit = {
    FaceButtons(
      reading = GamepadReading()
    )
  }

  /**
   * Reuses defaultFaceButtons as the Surface content, drawn over the theme's background color.
   */
  internal val faceButtonsPreview: @Composable () -> Unit = {
    Surface(
      color = MaterialTheme.colorScheme.background,
      content = ComposableSingletonsFaceButtonsKt.defaultFaceButtons
    )
  }
}
