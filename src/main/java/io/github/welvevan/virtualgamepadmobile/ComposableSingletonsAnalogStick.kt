/*
 * Keeps one empty BoxScope composable lambda in an object, so all users share it.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal object ComposableSingletonsAnalogStickKt {
  // Empty content for a Circle
  internal val emptyContent: @Composable BoxScope.() -> Unit = {}
}
