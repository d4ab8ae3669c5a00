/*
 * The app's theme for e-ink screens: black on white, the Lato typography and no ripples, so a
 * press leaves nothing on the screen to be redrawn.
 */
package com.calralin.mmd

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color

/** Black ink on white paper; dark mode inverts the whole window instead. */
val eInkColors = lightColorScheme(
    primary = Color.Black,
    onPrimary = Color.White,
    secondary = Color.Black,
    onSecondary = Color.White,
    background = Color.White,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black,
    onSurfaceVariant = Color.Black,
    outline = Color.Black,
)

/** MaterialTheme with [colorScheme] and [typography]; its content is ThemeMMDContent's body 0. */
@Composable
fun ThemeMMD(colorScheme: ColorScheme = eInkColors, typography: Typography = eInkTypography, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colorScheme, typography = typography) { ThemeMMDContent(0, content)(currentComposer, 0) }
}
