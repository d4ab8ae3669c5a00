/*
 * Re-runs one of four composables that take a size and a flag. classId defaults to 2, and any
 * value above 2 gives DayGlyph.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.ui

import androidx.compose.runtime.Composer
import app.kompakt.bible.compose
import androidx.compose.ui.unit.dp

// Recompose callback for composables taking a size and a flag. classes:
// 0=StepIcon 1=PlayPauseIcon 2=AudioPanel else=DayGlyph.
class IconStatefulComposable(private val size: Float, private val flag: Boolean, private val changed: Int, private val classId: Int = 2) : (Composer, Int) -> Unit {
  override fun invoke(p1: Composer, p2: Int) {
    when (classId) {
      0 -> p1.compose { StepIcon(size.dp, flag) }
      1 -> p1.compose { PlayPauseIcon(size.dp, flag) }
      2 -> p1.compose { AudioPanel(size.dp, flag) }
      else -> p1.compose { DayGlyph(flag, size.dp) }
    }
  }
}
