package app.kompakt.bible.read

import androidx.compose.ui.text.font.FontFamily

/** The body text's appearance. */
data class TextLook(val family: FontFamily, val size: Float, val spacing: Float, val jesusBold: Boolean, val rtl: Boolean)
