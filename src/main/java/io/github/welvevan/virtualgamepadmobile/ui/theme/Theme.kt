/*
 * Applies MaterialTheme with this package's Typography and Shapes; no colour scheme is passed, so
 * Material3's default colours apply.
 */
package io.github.welvevan.virtualgamepadmobile.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The app's Material3 theme, with the fonts of Type.kt and the corners of Shape.kt.
 */
@Composable
fun VirtualGamePadMobileTheme(content: @Composable () -> Unit) {
    MaterialTheme(typography = Typography, shapes = Shapes, content = content)
}
