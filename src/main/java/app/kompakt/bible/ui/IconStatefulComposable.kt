/*
 * Re-runs one of four composables that take a size and a flag, passing size, mask, Composer, then
 * flag. The mask gets its lowest bit set. classId defaults to 2, and any value above 2 gives
 * DayGlyph.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recompose callback for composables taking a size and a flag. classes:
// 0=StepIcon 1=PlayPauseIcon 2=AudioPanel else=DayGlyph.
class IconStatefulComposable(private val size: Float, private val flag: Boolean, private val changed: Int, private val classId: Int = 2) : (Composer, Int) -> Unit {
  override fun invoke(p1: Composer, p2: Int) {
    when (classId) {
      0 -> StepIcon(size, updateChangedFlags(changed or 1), p1, flag)
      1 -> PlayPauseIcon(size, updateChangedFlags(changed or 1), p1, flag)
      2 -> AudioPanel(size, updateChangedFlags(changed or 1), p1, flag)
      else -> DayGlyph(size, updateChangedFlags(changed or 1), p1, flag)
    }
  }
}
