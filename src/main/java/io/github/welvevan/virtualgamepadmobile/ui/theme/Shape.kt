/*
 * Sets the Material 3 corner shapes: small and medium are rounded by 4 dp, and large stays square.
 */
package io.github.welvevan.virtualgamepadmobile.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp)
)
