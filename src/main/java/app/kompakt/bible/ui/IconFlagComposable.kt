/*
 * Re-runs one of three glyphs that take a size and a flag. The changed mask here comes from value,
 * while defaults is passed through untouched. Argument order is size, mask, defaults, Composer,
 * flag, and classId defaults to 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recompose callback for the glyphs that take a size and a flag. classes: 0=HighlightGlyph
// 1=SpeakerGlyph else=BookmarkGlyph.
class IconFlagComposable(private val size: Float, private val flag: Boolean, private val value: Int, private val defaults: Int, private val classId: Int = 1) : (Composer, Int) -> Unit {
  override fun invoke(p1: Composer, p2: Int) {
    when (classId) {
      // Only value gets the lowest bit set. The defaults mask is passed as it was captured.
      0 -> HighlightGlyph(size, updateChangedFlags(value or 1), defaults, p1, flag)
      1 -> SpeakerGlyph(size, updateChangedFlags(value or 1), defaults, p1, flag)
      else -> BookmarkGlyph(size, updateChangedFlags(value or 1), defaults, p1, flag)
    }
  }
}
