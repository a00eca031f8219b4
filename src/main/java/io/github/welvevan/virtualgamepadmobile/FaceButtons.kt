/*
 * Lays out four tap targets that write the shared gamepad reading directly. Each FaceButton sets
 * and clears its own bit in ButtonsDown and ButtonsUp of the same GamepadReading, so the reading
 * holds every button currently held. A local pressed flag only picks the colour.
 */
package io.github.welvevan.virtualgamepadmobile

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.welvevan.VGP_Data_Exchange.GameButtons
import io.github.welvevan.VGP_Data_Exchange.GamepadReading
import io.github.welvevan.virtualgamepadmobile.ui.theme.VirtualGamePadMobileTheme

/**
 * The A, B, X and Y buttons in a diamond, Y on top and A at the bottom, each of the given size.
 */
@Composable
fun FaceButtons(reading: GamepadReading, buttonSize: Dp = 50.dp) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        FaceButton(GameButtons.Y, R.color.gold, reading, buttonSize)
        // The gap of one buttonSize makes the middle row three sizes wide, and Y and A sit centred
        // over that gap.
        Row(horizontalArrangement = Arrangement.spacedBy(buttonSize)) {
            FaceButton(GameButtons.X, R.color.glossy_blue, reading, buttonSize)
            FaceButton(GameButtons.B, R.color.glossy_red, reading, buttonSize)
        }
        FaceButton(GameButtons.A, R.color.glossy_green, reading, buttonSize)
    }
}

/**
 * While pressed, the button turns black and its bit is set in ButtonsDown and cleared in
 * ButtonsUp; on release the other way round.
 */
@Composable
private fun FaceButton(button: GameButtons, color: Int, reading: GamepadReading, size: Dp) {
    // This only drives the colour; the reading carries the button state to the sender.
    var pressed by remember { mutableStateOf(false) }
    Circle(
        size = size,
        color = colorResource(if (pressed) R.color.pure_black else color),
        modifier = Modifier.pointerInput(Unit) {
            // Other bits are kept, so two buttons held together both show: a ButtonsDown of 0
            // becomes the first button's mask, then that mask ORed with the second's.
            // tryAwaitRelease returns on release and on cancel alike, so the bits are restored
            // either way.
            detectTapGestures(onPress = {
                pressed = true
                reading.ButtonsDown = reading.ButtonsDown or button.value
                reading.ButtonsUp = reading.ButtonsUp and button.value.inv()
                tryAwaitRelease()
                pressed = false
                reading.ButtonsDown = reading.ButtonsDown and button.value.inv()
                reading.ButtonsUp = reading.ButtonsUp or button.value
            })
        }
    ) {
        // The label is the enum's name, which is also the text the tests find the buttons by.
        Text(
            text = button.name,
            modifier = Modifier.align(Alignment.Center),
            color = colorResource(R.color.pristine_white),
            style = MaterialTheme.typography.labelLarge
        )
    }
}

@Preview(showBackground = true)
@Composable
fun FaceButtonsPreview() {
    VirtualGamePadMobileTheme(content = ComposableSingletonsFaceButtonsKt.faceButtonsPreview)
}
