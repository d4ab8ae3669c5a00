/*
 * Maps the reading-font setting to a Compose FontFamily, using three bundled families and the
 * platform serif for the system choice.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

import app.kompakt.bible.R
import app.kompakt.bible.data.ReadingFont
import app.kompakt.bible.of

object Fonts {
    val lato: FontFamily = FontFamily(
        Font(R.font.lato_regular, FontWeight.Normal, FontStyle.Normal),
        Font(R.font.lato_bold, FontWeight.Bold, FontStyle.Normal),
        Font(R.font.lato_italic, FontWeight.Normal, FontStyle.Italic),
        Font(R.font.lato_bold_italic, FontWeight.Bold, FontStyle.Italic),
    )
    /**
     * Unlike lato, no bold-italic face is registered here, so bold italic text must be matched
     * from the three listed faces.
     */
    val literata: FontFamily = FontFamily(
        Font(R.font.literata_regular, FontWeight.Normal, FontStyle.Normal),
        Font(R.font.literata_bold, FontWeight.Bold, FontStyle.Normal),
        Font(R.font.literata_italic, FontWeight.Normal, FontStyle.Italic),
    )
    val atkinson: FontFamily = FontFamily(
        Font(R.font.atkinson_regular, FontWeight.Normal, FontStyle.Normal),
        Font(R.font.atkinson_bold, FontWeight.Bold, FontStyle.Normal),
        Font(R.font.atkinson_italic, FontWeight.Normal, FontStyle.Italic),
    )

    /**
     * The when has no else branch, so it must cover every ReadingFont value, and any unmapped
     * value fails to compile.
     */
    fun of(f: ReadingFont): FontFamily = when (f) {
        ReadingFont.Sans -> lato
        ReadingFont.Serif -> literata
        ReadingFont.Accessible -> atkinson
        // System uses the generic serif family instead of a bundled font file.
        ReadingFont.System -> FontFamily.Serif
    }
}
