/*
 * Re-runs one of three glyphs that take a size and a flag; classId defaults to 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.ui

import androidx.compose.runtime.Composer
import app.kompakt.bible.compose
import androidx.compose.ui.unit.dp

// Recompose callback for the glyphs that take a size and a flag. classes: 0=HighlightGlyph
// 1=SpeakerGlyph else=BookmarkGlyph.
class IconFlagComposable(private val size: Float, private val flag: Boolean, private val value: Int, private val defaults: Int, private val classId: Int = 1) : (Composer, Int) -> Unit {
  override fun invoke(p1: Composer, p2: Int) {
    when (classId) {
      0 -> p1.compose { HighlightGlyph(flag, size.dp) }
      1 -> p1.compose { SpeakerGlyph(size.dp, flag) }
      else -> p1.compose { BookmarkGlyph(flag, size.dp) }
    }
  }
}
