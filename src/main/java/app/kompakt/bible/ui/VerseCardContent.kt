/*
 * Holds one verse's text, reference label, reading font and two tap handlers so Compose can later
 * draw it through TheVerse with exactly these values.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.kompakt.bible.data.ReadingFont

class VerseCardContent(
    private val mod: Modifier,
    private val text: String,
    private val verse: String,
    private val where: String,
    private val style: ReadingFont,
    private val onTap: () -> Unit,
    private val onWhere: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        TheVerse(mod, text, verse, where, style, onTap, onWhere)
    }
}
