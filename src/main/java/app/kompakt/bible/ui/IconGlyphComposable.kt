/*
 * Re-runs one of fourteen glyph composables that take only a size when Compose restarts the group.
 * The stored size is reused, classId picks the glyph, the incoming Composer is
 * passed on, and the int argument p2 is ignored.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.ui

import androidx.compose.runtime.Composer
import app.kompakt.bible.compose
import androidx.compose.ui.unit.dp

// Recompose callback for the glyphs that take only a size; classId picks the glyph.
class IconGlyphComposable(private val size: Float, private val changed: Int, private val classId: Int) : (Composer, Int) -> Unit {
  override fun invoke(p1: Composer, p2: Int) {
    when (classId) {
      0 -> p1.compose { CloseGlyph(size.dp) }
      1 -> p1.compose { SpeedGlyph(size.dp) }
      2 -> p1.compose { TextGlyph(size.dp) }
      3 -> p1.compose { SideKeyGlyph(size.dp) }
      4 -> p1.compose { InfoGlyph(size.dp) }
      5 -> p1.compose { DoneGlyph(size.dp) }
      6 -> p1.compose { ShareGlyph(size.dp) }
      7 -> p1.compose { SearchGlyph(size.dp) }
      8 -> p1.compose { CupGlyph(size.dp) }
      9 -> p1.compose { HeadphonesGlyph(size.dp) }
      10 -> p1.compose { CopyGlyph(size.dp) }
      11 -> p1.compose { HelpGlyph(size.dp) }
      // Every classId other than 0 to 12, negatives included, falls through to PlanGlyph below.
      12 -> p1.compose { TimerGlyph(size.dp) }
      else -> p1.compose { PlanGlyph(size.dp) }
    }
  }
}
