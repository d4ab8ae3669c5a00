/*
 * Re-runs one of fourteen glyph composables that take only a size when Compose restarts the group.
 * The stored size and changed mask are reused, classId picks the glyph, the incoming Composer is
 * passed on, and the int argument p2 is ignored.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recompose callback for the glyphs that take only a size; classId picks the glyph.
class IconGlyphComposable(private val size: Float, private val changed: Int, private val classId: Int) : (Composer, Int) -> Unit {
  override fun invoke(p1: Composer, p2: Int) {
    when (classId) {
      // ORing in 1 sets the lowest bit of the stored mask before updateChangedFlags adjusts it,
      // and every branch does the same.
      0 -> CloseGlyph(size, p1, updateChangedFlags(changed or 1))
      1 -> SpeedGlyph(size, p1, updateChangedFlags(changed or 1))
      2 -> TextGlyph(size, p1, updateChangedFlags(changed or 1))
      3 -> SideKeyGlyph(size, p1, updateChangedFlags(changed or 1))
      4 -> InfoGlyph(size, p1, updateChangedFlags(changed or 1))
      5 -> DoneGlyph(size, p1, updateChangedFlags(changed or 1))
      6 -> ShareGlyph(size, p1, updateChangedFlags(changed or 1))
      7 -> SearchGlyph(size, p1, updateChangedFlags(changed or 1))
      8 -> CupGlyph(size, p1, updateChangedFlags(changed or 1))
      9 -> HeadphonesGlyph(size, p1, updateChangedFlags(changed or 1))
      10 -> CopyGlyph(size, p1, updateChangedFlags(changed or 1))
      11 -> HelpGlyph(size, p1, updateChangedFlags(changed or 1))
      // Every classId other than 0 to 12, negatives included, falls through to PlanGlyph below.
      12 -> TimerGlyph(size, p1, updateChangedFlags(changed or 1))
      else -> PlanGlyph(size, p1, updateChangedFlags(changed or 1))
    }
  }
}
