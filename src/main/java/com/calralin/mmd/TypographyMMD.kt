/*
 * Builds the app's typography from one Lato family. The family declares several weights, each in
 * an upright and an italic face. The Material Typography that follows sets every listed style to
 * that family at medium weight, so the styles differ only in font size. Styles not named there
 * keep the Typography constructor's defaults. No face is declared as Medium, so text in these
 * styles uses whichever declared weight the font matcher picks as nearest.
 */
package com.calralin.mmd

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.kompakt.bible.R

/**
 * A Font given no weight or style means normal weight and upright style. Each weight also has an
 * italic face, so italic text keeps its weight instead of being slanted artificially.
 */
private val lato = FontFamily(
    listOf(
        Font(R.font.lato_regular),
        Font(R.font.lato_italic, style = FontStyle.Italic),
        Font(R.font.lato_thin, FontWeight.Thin),
        Font(R.font.lato_thin_italic, FontWeight.Thin, FontStyle.Italic),
        Font(R.font.lato_bold, FontWeight.Bold),
        Font(R.font.lato_bold_italic, FontWeight.Bold, FontStyle.Italic),
        Font(R.font.lato_light, FontWeight.Light),
        Font(R.font.lato_light_italic, FontWeight.Light, FontStyle.Italic),
        Font(R.font.lato_black, FontWeight.Black),
        Font(R.font.lato_black_italic, FontWeight.Black, FontStyle.Italic)
    )
)

// Set of Material typography styles to start with
val eInkTypography =
    Typography(
        displayLarge = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize = 28.sp
        ),
        displayMedium = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize = 24.sp
        ),
        displaySmall = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize = 20.sp
        ),
        headlineLarge = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize = 16.sp
        ),
        headlineMedium = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize = 20.sp
        ),
        headlineSmall = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize = 18.sp
        ),
        titleLarge = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize =15.sp
        ),
        titleMedium = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize = 18.sp
        ),
        titleSmall = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize = 15.sp
        ),
        bodyLarge = TextStyle(
            fontFamily = lato,
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp
        )
    )
