/*
 * Draws a scene for a date onto a Compose canvas, and supplies a window effect tied to a
 * composition's lifetime. The painter sizes a frame from the pen and centres it horizontally.
 * Every day or night shape is drawn through that pen inside the shifted coordinate space. The
 * full-width ground line is drawn afterwards in plain canvas coordinates. windowEffect hides
 * through its controller when asked and restores it on dispose.
 */
package app.kompakt.bible.ui

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.time.LocalDate

/**
 * The scene for [day], drawn in a frame 360 pen units wide and centred on the canvas;
 * [inverted] draws the night scene instead. A ground line spans the full width,
 * except on Tuesdays and Sundays of the day scenes.
 */
class ScenePainter(private val day: LocalDate, private val inverted: Boolean) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) = with(scope) {
        val pen = Pen(this)
        val s = pen.k
        // The frame is 360 times s canvas pixels wide, so on a 1080-pixel canvas with s = 2 it is
        // 720 wide and starts at 180; on a canvas narrower than the frame, left is negative and
        // the frame overhangs both edges.
        val left = (size.width - 360f * s) / 2f
        translate(left, 0f) {
            // java.time numbers days 1 for Monday through 7 for Sunday, so the else branch is
            // reached only on Sunday.
            if (inverted) night(pen) else when (day.dayOfWeek.value) {
                1 -> { // Monday : sun with rays, birds, hills
                    pen.circle(180f, 92f, 24f, false)
                    pen.rays(180f, 92f, 32f, 44f, 190, 350, 20)
                    pen.bird(84f, 30f, 7f); pen.bird(108f, 44f, 5f); pen.bird(276f, 36f, 6f)
                    pen.hill(0f, 104f, 80f, 62f, 190f, 112f)
                    pen.hill(150f, 112f, 280f, 58f, 360f, 98f)
                    pen.seg(0f, 116f, 360f, 116f)
                }
                2 -> sea(pen)
                3 -> { // Wednesday : hill with sheep, sun with rays, birds
                    pen.hill(0f, 92f, 150f, 42f, 360f, 96f)
                    pen.sheep(116f, 80f); pen.sheep(214f, 76f); pen.sheep(282f, 92f)
                    pen.seg(58f, 76f, 58f, 112f); pen.path(PenPath(pen, 6), false); pen.circle(308f, 26f, 11f, false)
                    pen.rays(308f, 26f, 16f, 22f, 0, 330, 30)
                    pen.bird(60f, 28f, 6f); pen.bird(84f, 20f, 5f)
                    pen.seg(0f, 116f, 360f, 116f)
                }
                4 -> olive(pen)
                5 -> dove(pen)
                6 -> { // Saturday : peaks with rays, birds
                    pen.path(PenPath(pen, 2), false); pen.path(PenPath(pen, 3), false)
                    pen.rays(150f, 34f, 12f, 26f, 215, 325, 22)
                    pen.bird(64f, 44f, 7f); pen.bird(86f, 30f, 5f); pen.bird(296f, 40f, 6f)
                    pen.seg(0f, 116f, 360f, 116f)
                }
                else -> lamp(pen)
            }
        }
        // This is drawn after translate so the line starts at canvas x 0 rather than at the
        // frame's left edge; with s = 2 it lies at y 232.
        val line = 116f * s
        if (inverted || (day.dayOfWeek.value != 2 && day.dayOfWeek.value != 7)) {
            drawLine(Color.Black, Offset(0f, line), Offset(size.width, line), pen.line.width, StrokeCap.Round)
        }
    }
}

/** Effect body for [context]'s window: hides through its controller while [hide] is set. */
fun DisposableEffectScope.windowEffect(context: Context, hide: Boolean): DisposableEffectResult {
    // A context that is not an Activity gives no window and no controller, so neither hide nor
    // show runs.
    val window = (context as? Activity)?.window
    val controller = window?.let { WindowInsetsControllerCompat(it, it.decorView) }
    if (hide && controller != null) controller.hide(WindowInsetsCompat.Type.systemBars())
    // Dispose shows again whenever a controller exists, including when hide was false.
    return onDispose { if (controller != null) controller.show(WindowInsetsCompat.Type.systemBars()) }
}

/** Night: the crescent moon, a few stars, and a house on the ground. */
private fun night(pen: Pen) {
    pen.path(PenPath(pen, 7))
    pen.star(48f, 24f, 5f); pen.star(112f, 46f, 4f); pen.star(196f, 20f, 5f); pen.star(240f, 64f, 3f)
    pen.path(PenPath(pen, 8), false)
}

/** Tuesday: a boat with two sails on the waves, under a cloud. */
private fun sea(pen: Pen) {
    pen.path(PenPath(pen, 1), false)
    pen.path(PenPath(pen, 17), false); pen.path(PenPath(pen, 18), false)
    pen.path(PenPath(pen, 0), false)
    pen.waves(110f, 0f, 360f)
}

/** Thursday: an olive tree, its crown over two trunk lines. */
private fun olive(pen: Pen) {
    pen.path(PenPath(pen, 5), false)
    pen.path(PenPath(pen, 4), false)
}

/** Friday: the dove, its two wings and the olive leaves it carries. */
private fun dove(pen: Pen) {
    pen.path(PenPath(pen, 9), false)
    pen.path(PenPath(pen, 10), false); pen.path(PenPath(pen, 11), false)
    pen.path(PenPath(pen, 12)); pen.path(PenPath(pen, 13))
}

/** Sunday: the oil lamp, its handle and its flame. */
private fun lamp(pen: Pen) {
    pen.path(PenPath(pen, 14), false); pen.path(PenPath(pen, 15), false)
    pen.path(PenPath(pen, 16))
}
