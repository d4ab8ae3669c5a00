/*
 * Draws three black icons into a DrawScope: a marker over a base bar, a book with a plus, and a
 * bookmark ribbon. Every coordinate is a fraction of s, the shorter canvas side, so a shape stays
 * square and scales with any canvas. The size field only sets the stroke width. Classes 0 and else
 * compare it with 24, while class 1 uses it directly as dp. The flag swaps an outline for a
 * slashed or filled variant, and ink(sw) supplies the stroke style for the outlines.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp

// Canvas drawing lambda with a size and a flag. classes:
// 0=marker over a base bar (crossed out when flag) 1=book with a plus (filled when flag) else=bookmark ribbon (filled when flag).
class IconDrawLambda(private val size: Float, private val flag: Boolean, private val classId: Int = 2) : (DrawScope) -> Unit {
  override fun invoke(draw: DrawScope) {
    when (classId) {
      0 -> { // marker over a base bar
        val s = draw.size.minDimension
        // Above 24 the stroke grows with the canvas at 8.5% of s, so s = 100 px gives 8.5 px. At
        // 24 or below it stays a fixed 1.7 dp.
        val sw = if (size > 24) s * 0.085f else with(draw) { 1.7.dp.toPx() }
        val black = Color.Black
        val inset = s * 0.04f
        // The bar spans x from 0.04s to 0.96s and y from 0.82s to 0.97s, and its corner radius
        // equals its left inset.
        draw.drawRoundRect(black, Offset(inset, s * 0.82f), Size(s * 0.92f, s * 0.15f), CornerRadius(inset, inset))
        // The dome and the stem share the edge from (0.40s, 0.44s) to (0.60s, 0.62s), so the two
        // outlines meet without a gap.
        val dome = Path().apply { moveTo(s * 0.40f, s * 0.44f); lineTo(s * 0.72f, s * 0.08f); lineTo(s * 0.94f, s * 0.28f); lineTo(s * 0.60f, s * 0.62f); close() }
        val stem = Path().apply { moveTo(s * 0.40f, s * 0.44f); lineTo(s * 0.60f, s * 0.62f); lineTo(s * 0.44f, s * 0.74f); lineTo(s * 0.24f, s * 0.74f); close() }
        draw.drawPath(dome, black, style = ink(sw)); draw.drawPath(stem, black, style = ink(sw))
        if (flag) { // slashed
          // The wide white line goes first and cuts a 2.6-times-wider gap through the outlines.
          // The black slash is then drawn on top. In the other order the white would hide the
          // slash.
          draw.drawLine(Color.White, Offset(s * 0.08f, s * 0.06f), Offset(s * 0.92f, s * 0.90f), sw * 2.6f, StrokeCap.Round)
          draw.drawLine(black, Offset(s * 0.08f, s * 0.06f), Offset(s * 0.92f, s * 0.90f), sw, StrokeCap.Round)
        }
      }
      1 -> { // book with a plus
        // Unlike the other classes, size is taken as a dp width here and converted to px. It is
        // never compared with 24.
        val s = draw.size.minDimension; val sw = size.dp.let { with(draw) { it.toPx() } }
        val black = Color.Black
        val box = Path().apply { moveTo(s*0.16f, s*0.78f); lineTo(s*0.16f, s*0.20f); quadraticBezierTo(s*0.16f, s*0.08f, s*0.28f, s*0.08f); lineTo(s*0.86f, s*0.08f); lineTo(s*0.86f, s*0.66f); lineTo(s*0.28f, s*0.66f); quadraticBezierTo(s*0.16f, s*0.66f, s*0.16f, s*0.78f) }
        // The fill is drawn before the outline, so the stroke lies on top and keeps its full width
        // at the edges.
        if (flag) draw.drawPath(box, black)
        draw.drawPath(box, black, style = ink(sw))
        val stem = Path().apply { moveTo(s*0.16f, s*0.78f); quadraticBezierTo(s*0.16f, s*0.92f, s*0.28f, s*0.92f); lineTo(s*0.86f, s*0.92f); lineTo(s*0.86f, s*0.66f) }
        draw.drawPath(stem, black, style = ink(sw))
        // On a filled book the plus turns white so it stays visible against the black.
        val mark = if (flag) Color.White else black
        // The vertical bar runs from 0.20s to 0.54s and the horizontal bar runs from 0.41s to
        // 0.63s at y 0.31s. Both are centred on x 0.52s.
        draw.drawLine(mark, Offset(s*0.52f, s*0.20f), Offset(s*0.52f, s*0.540f), sw, StrokeCap.Round)
        draw.drawLine(mark, Offset(s*0.41f, s*0.31f), Offset(s*0.63f, s*0.31f), sw, StrokeCap.Round)
      }
      else -> { // bookmark ribbon
        val s = draw.size.minDimension
        // The ribbon is a pentagon whose bottom notch points up to (0.50s, 0.70s).
        val ribbon = Path().apply { moveTo(s*0.26f, s*0.10f); lineTo(s*0.74f, s*0.10f); lineTo(s*0.74f, s*0.90f); lineTo(s*0.50f, s*0.70f); lineTo(s*0.26f, s*0.90f); close() }
        if (flag) draw.drawPath(ribbon, Color.Black)
        // The stroke width follows the same rule as class 0: above 24 it is 8.5% of s, otherwise
        // 1.7 dp.
        draw.drawPath(ribbon, Color.Black, style = ink(if (size > 24) s*0.085f else with(draw) { 1.7.dp.toPx() }))
      }
    }
  }
}
