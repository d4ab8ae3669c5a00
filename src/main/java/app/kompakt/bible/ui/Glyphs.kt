/*
 * The glyphs the screens draw, and the draw helpers of Common.kt's small controls. A glyph whose
 * drawing the code holds draws through it (IconDrawLambda, IconStrokeDraw, the draw helpers); one
 * it holds no drawing for is a placeholder: one black shape, filled or outlined to show its state.
 * Every size is the side of the glyph's square.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The outline stroke of the drawn icons: [width] px with round caps and joins. */
fun ink(width: Float) = Stroke(width, cap = StrokeCap.Round, join = StrokeJoin.Round)

// A triangle pointing right; rotated for the other directions.
private val Triangle = GenericShape { size, _ ->
    moveTo(0f, 0f)
    lineTo(size.width, size.height / 2)
    lineTo(0f, size.height)
    close()
}

/** One [shape] in a [size] square, filled black when [filled], else outlined; [turn] rotates it. */
@Composable
private fun Placeholder(size: Dp, shape: Shape, filled: Boolean = true, turn: Float = 0f) {
    val ink = if (filled) Modifier.background(Color.Black, shape) else Modifier.border(2.dp, Color.Black, shape)
    Box(Modifier.size(size).padding(size / 6).rotate(turn).then(ink))
}

@Composable
fun SearchGlyph(size: Dp) = Canvas(Modifier.size(size)) { drawSearchIcon() }

@Composable
fun CloseGlyph(size: Dp) = Canvas(Modifier.size(size)) { drawBackArrow(true) }

@Composable
fun PlanGlyph(size: Dp) = Placeholder(size, RoundedCornerShape(25))

@Composable
fun SpeedGlyph(size: Dp) = Placeholder(size, Triangle)

@JvmName("TextGlyph_kHDZbjc")
@Composable
fun TextGlyph(size: Dp) = Placeholder(size, RectangleShape)

@Composable
fun SideKeyGlyph(size: Dp) = Placeholder(size, CutCornerShape(25))

@Composable
fun InfoGlyph(size: Dp) = Placeholder(size, CircleShape)

@JvmName("ShareGlyph_kHDZbjc")
@Composable
fun ShareGlyph(size: Dp) = Placeholder(size, Triangle, turn = -90f)

@Composable
fun CupGlyph(size: Dp) = Placeholder(size, Triangle, turn = 90f)

@JvmName("BibleGlyph_kHDZbjc")
@Composable
fun BibleGlyph(size: Dp = 24.dp) = Placeholder(size, RoundedCornerShape(10))

@Composable
fun SlidersIcon() = Placeholder(24.dp, CutCornerShape(50))

/** The sun by day, filled for the evening. */
@Composable
fun DayGlyph(evening: Boolean, size: Dp = 24.dp) = Placeholder(size, CircleShape, evening)

/** Filled while sound is on. */
@Composable
fun SpeakerGlyph(size: Dp, on: Boolean = false) = Placeholder(size, Triangle, on, 180f)

/** Back a step, or forward when [flag] is set. */
@Composable
fun StepIcon(size: Dp, flag: Boolean) = Placeholder(size, Triangle, turn = if (flag) 0f else 180f)

/** Play, or a square while [playing]. */
@Composable
fun PlayPauseIcon(size: Dp, playing: Boolean) = Placeholder(size, if (playing) RectangleShape else Triangle)

/** The audio panel's key, filled while the panel is open. */
@Composable
fun AudioPanel(size: Dp, flag: Boolean) = Placeholder(size, RoundedCornerShape(50), flag)

/** The marker, slashed when [on]. */
@Composable
fun HighlightGlyph(on: Boolean = false, size: Dp = 24.dp) = Canvas(Modifier.size(size), IconDrawLambda(size.value, on, 0))

/** The ribbon, filled when [filled]. */
@Composable
fun BookmarkGlyph(filled: Boolean = false, size: Dp = 24.dp) = Canvas(Modifier.size(size), IconDrawLambda(size.value, filled, 2))

/** The book with a plus, drawn with [stroke] lines; filled when [flag]. */
@Composable
fun SmallBookGlyph(size: Dp = 24.dp, stroke: Dp = 1.7.dp, flag: Boolean = false) = Canvas(Modifier.size(size), IconDrawLambda(stroke.value, flag, 1))

@JvmName("PencilGlyph_kHDZbjc")
@Composable
fun PencilGlyph(size: Dp = 24.dp) = Canvas(Modifier.size(size)) { IconStrokeDraw(size.value, 0)(this) }

/** A magnifying glass: a ring and its handle. */
fun DrawScope.drawSearchIcon() {
    val s = size.minDimension
    val line = ink(2.dp.toPx())
    drawCircle(Color.Black, s * 0.32f, Offset(s * 0.42f, s * 0.42f), style = line)
    drawLine(Color.Black, Offset(s * 0.65f, s * 0.65f), Offset(s * 0.92f, s * 0.92f), 2.dp.toPx(), StrokeCap.Round)
}

/** A dashed outline with rounded corners, inside the canvas. */
fun DrawScope.drawDashedBorder() {
    val w = 1.5.dp.toPx()
    val dash = PathEffect.dashPathEffect(floatArrayOf(6.dp.toPx(), 4.dp.toPx()))
    drawRoundRect(Color.Black, Offset(w / 2, w / 2), Size(size.width - w, size.height - w), CornerRadius(8.dp.toPx()), Stroke(w, pathEffect = dash))
}

/** An arrow pointing back, or a cross when [compact]. */
fun DrawScope.drawBackArrow(compact: Boolean) {
    val w = 2.25.dp.toPx()
    val (x, y) = size.width to size.height
    if (compact) {
        drawLine(Color.Black, Offset(0f, 0f), Offset(x, y), w, StrokeCap.Round)
        drawLine(Color.Black, Offset(x, 0f), Offset(0f, y), w, StrokeCap.Round)
    } else {
        drawLine(Color.Black, Offset(w, y / 2), Offset(x, y / 2), w, StrokeCap.Round)
        drawPath(Path().apply { moveTo(y / 2, 0f); lineTo(w, y / 2); lineTo(y / 2, y) }, Color.Black, style = ink(w))
    }
}

/** A tick across the canvas when [checked]; nothing otherwise. */
fun DrawScope.drawCheck(checked: Boolean) {
    if (!checked) return
    val path = Path().apply { moveTo(0f, size.height * 0.5f); lineTo(size.width * 0.38f, size.height); lineTo(size.width, 0f) }
    drawPath(path, Color.Black, style = ink(2.25.dp.toPx()))
}

/** A chevron pointing to the end. */
fun DrawScope.drawChevron() {
    val path = Path().apply { moveTo(0f, 0f); lineTo(size.width, size.height / 2); lineTo(0f, size.height) }
    drawPath(path, Color.Black, style = ink(2.dp.toPx()))
}

/** A row of round dots along the middle of the canvas. */
fun DrawScope.drawDottedLine() {
    val dot = size.height
    drawLine(Color.Black, Offset(dot / 2, dot / 2), Offset(size.width, dot / 2), dot, StrokeCap.Round, PathEffect.dashPathEffect(floatArrayOf(0f, 4 * dot)))
}

/** A switch's track with its knob at the start, or filled with the knob at the end when [checked]. */
fun DrawScope.drawSwitch(checked: Boolean) {
    val w = 2.25.dp.toPx()
    val r = size.height / 2
    if (checked) drawRoundRect(Color.Black, cornerRadius = CornerRadius(r))
    else drawRoundRect(Color.Black, Offset(w / 2, w / 2), Size(size.width - w, size.height - w), CornerRadius(r), Stroke(w))
    drawCircle(if (checked) Color.White else Color.Black, r - 2 * w, Offset(if (checked) size.width - r else r, r))
}

/** The pill meter of IconStrokeDraw, filled to [fraction]. */
fun DrawScope.drawMeter(fraction: Float) {
    IconStrokeDraw(fraction, 1)(this)
}
