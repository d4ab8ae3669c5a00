/*
 * Re-runs one of three composables that take a size. The restart argument p2 is ignored. Any classId other than 0 or 1 gives PencilGlyph.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.ui

import androidx.compose.runtime.Composer
import app.kompakt.bible.compose
import androidx.compose.ui.unit.dp

// Recompose callback for composables taking a size. classes: 0=BibleGlyph
// 1=RowDivider else=PencilGlyph.
class IconSizeComposable(private val size: Float, private val changed: Int, private val value: Int, private val classId: Int) : (Composer, Int) -> Unit {
  override fun invoke(p1: Composer, @Suppress("UNUSED_PARAMETER") p2: Int) {
    when (classId) {
      0 -> p1.compose { BibleGlyph(size.dp) }
      1 -> p1.compose { RowDivider(size.dp) }
      else -> p1.compose { PencilGlyph(size.dp) }
    }
  }
}
