/*
 * One untyped callback holds three unrelated bodies, and the size field means something different
 * in each. Classes 0 and 1 cast the argument to DrawScope and return Unit. In class 0 size is a
 * stroke-width threshold, and in class 1 it is a fill fraction. Any other classId casts the
 * argument to Settings.Values and returns a copy whose textSize is size. An argument of the wrong
 * type throws ClassCastException.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.kompakt.bible.data.Settings
import kotlin.math.max

class IconStrokeDraw(private val size: Float, private val classId: Int) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return when (classId) {
      0 -> { // pencil
        val d = p1 as DrawScope
        val s = d.size.minDimension
        // Above 24 the stroke is 8.5% of s, otherwise a fixed 1.7 dp.
        val sw = if (size > 24) s * 0.085f else with(d) { 1.7.dp.toPx() }
        val pin = Path().apply { moveTo(s * 0.62f, s * 0.12f); lineTo(s * 0.88f, s * 0.38f); lineTo(s * 0.34f, s * 0.92f); lineTo(s * 0.08f, s * 0.92f); lineTo(s * 0.08f, s * 0.66f); close() }
        d.drawPath(pin, Color.Black, style = ink(sw))
        d.drawLine(Color.Black, Offset(s * 0.50f, s * 0.24f), Offset(s * 0.76f, s * 0.50f), sw)
        Unit
      }
      1 -> { // progress bar: outlined pill, filled up to the given fraction
        val d = p1 as DrawScope
        val sw = with(d) { 2.25.dp.toPx() }
        // The outline is inset by half the stroke width on each side, so the whole stroke stays
        // inside the canvas bounds.
        d.drawRoundRect(Color.Black, Offset(sw / 2, sw / 2), Size(d.size.width - sw, d.size.height - sw), CornerRadius(d.size.height / 2), style = Stroke(sw))
        // The fill width is max(height, width × min(size, 1)). On a 200×20 canvas, size 0.05 gives
        // max(20, 10) = 20, so the fill is never narrower than a round cap, and size 1.5 clamps to
        // 200. Nothing is filled when size is 0 or less.
        if (size > 0f) d.drawRoundRect(Color.Black, size = Size(max(d.size.height, d.size.width * size.coerceAtMost(1f)), d.size.height), cornerRadius = CornerRadius(d.size.height / 2))
        Unit
      }
      else -> { // settings update
        p1 as Settings.Values
        p1.copy(textSize = size.toInt())
      }
    }
  }
}
