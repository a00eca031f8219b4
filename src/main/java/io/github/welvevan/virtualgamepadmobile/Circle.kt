/*
 * Draws a filled round box of fixed diameter that holds content, for both the stick parts and the
 * face buttons.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * A filled circle of the given diameter and colour, holding its content.
 */
@Composable
fun Circle(
    size: Dp,
    color: Color,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit = ComposableSingletonsCircleKt.emptyContent
) {
    // The caller's modifier comes first, so its offset or gesture handler applies to the whole
    // circle. The clip precedes the background, so the fill and any content are cut to the round
    // outline.
    Box(
        modifier = modifier.size(size).clip(CircleShape).background(color),
        content = content
    )
}
