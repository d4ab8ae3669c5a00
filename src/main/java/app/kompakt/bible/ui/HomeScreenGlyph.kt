/*
 * Draws one of four glyphs chosen by fragment, each given the evening flag. Any value other than
 * 0, 1 or 2 yields the speaker.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

class HomeScreenGlyph(
    private val fragment: Int, private val evening: Boolean
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        when (fragment) {
            0 -> DayGlyph(evening, 24.dp)
            1 -> HighlightGlyph(evening)
            2 -> BookmarkGlyph(evening)
            else -> SpeakerGlyph(26.dp, evening)
        }
    }
}
