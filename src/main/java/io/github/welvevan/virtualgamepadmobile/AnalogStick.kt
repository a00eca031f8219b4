/*
 * Turns a drag on a round base into a stick position. The gesture handler moves a remembered thumb
 * offset, clamps it to a circle and reports it scaled by that circle's radius. The inner circle
 * reads the same offset to draw the thumb, so each change redraws it under the finger.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * A thumbstick: a base circle with a thumb circle, half its size, that follows the finger and
 * stays inside the base. onMove gets X and Y in [-1, 1], up being +Y, and (0, 0) on release.
 */
@Composable
fun AnalogStick(size: Dp, onMove: (x: Float, y: Float) -> Unit) {
    var thumb by remember { mutableStateOf(Offset.Zero) }
    Circle(
        size = size,
        color = colorResource(R.color.silver),
        modifier = Modifier.pointerInput(Unit) {
            // Here size is the base's measured size in pixels, taken from the pointer scope, not
            // the Dp parameter.
            val center = Offset(this.size.width / 2f, this.size.height / 2f)
            // The thumb's centre goes at most half the base's radius from the base's centre.
            val reach = this.size.width / 4f
            // End and cancel share this, so an interrupted drag also recentres the stick instead
            // of leaving it deflected.
            val release = {
                thumb = Offset.Zero
                onMove(0f, 0f)
            }
            detectDragGestures(onDragEnd = release, onDragCancel = release) { change, _ ->
                val finger = change.position - center
                val distance = finger.getDistance()
                // With a 200-pixel base, reach is 50, and a finger at (80, 60) from the centre is
                // 100 away, so it scales by 0.5 to (40, 30). The thumb's radius is also a quarter
                // of the width, so at full reach its rim just meets the base's rim.
                thumb = if (distance > reach) finger * (reach / distance) else finger
                // For (40, 30) this reports (0.8, -0.6); screen Y grows downwards, hence the
                // minus.
                onMove(thumb.x / reach, -thumb.y / reach)
            }
        }
    ) {
        Circle(
            size = size / 2,
            color = colorResource(R.color.pure_black),
            modifier = Modifier
                .align(Alignment.Center)
                .offset { IntOffset(thumb.x.roundToInt(), thumb.y.roundToInt()) },
            content = ComposableSingletonsAnalogStickKt.emptyContent
        )
    }
}
