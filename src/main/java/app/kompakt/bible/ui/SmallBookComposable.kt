/*
 * Re-runs SmallBookGlyph with its stored width, height and flag.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.ui

import androidx.compose.runtime.Composer
import app.kompakt.bible.compose
import androidx.compose.ui.unit.dp

// Recompose callback for SmallBookGlyph.
class SmallBookComposable(private val width: Float, private val height: Float, private val flag: Boolean, private val changed: Int, private val value: Int) : (Composer, Int) -> Unit {
  override fun invoke(p1: Composer, p2: Int) { p1.compose { SmallBookGlyph(width.dp, height.dp, flag) } }
}
