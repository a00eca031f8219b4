/*
 * Builds a Material 3 typography in which the body styles use the android_insomnia font and the
 * label styles use astro_space, all at normal weight. Both groups run 20, 16 and 12 sp for large,
 * medium and small, and any role not set here keeps the Material default.
 */
package io.github.welvevan.virtualgamepadmobile.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.github.welvevan.virtualgamepadmobile.R

/**
 * MainMenu's buttons read labelLarge, so once this value is given to MaterialTheme their text
 * shows in astro_space at 20 sp.
 */
val Typography = Typography(
    bodyLarge = TextStyle(
        fontFamily = FontFamily(Font(R.font.android_insomnia)),
        fontWeight = FontWeight.Normal,
        fontSize = 20.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = FontFamily(Font(R.font.android_insomnia)),
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
    ),
    bodySmall = TextStyle(
        fontFamily = FontFamily(Font(R.font.android_insomnia)),
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
    ),
    labelLarge = TextStyle(
        fontFamily = FontFamily(Font(R.font.astro_space)),
        fontWeight = FontWeight.Normal,
        fontSize = 20.sp,
    ),
    labelMedium = TextStyle(
        fontFamily = FontFamily(Font(R.font.astro_space)),
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
    ),
    labelSmall = TextStyle(
        fontFamily = FontFamily(Font(R.font.astro_space)),
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
    ),
)
