/*
 * Pen is a small vector drawing kit over a Compose DrawScope, in which every coordinate is given
 * in design units and multiplied by k before it reaches the canvas. The m, l and q path helpers
 * and the seg and circle primitives do that scaling. Shapes such as hill, rays, bird, waves and
 * sheep are built only from those pieces. All ink is black. The hill and sheep shapes first paint
 * white areas that hide earlier drawing, so background shapes must be drawn before foreground
 * ones.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

/**
 * A mini drawing toolkit: every shape is a function of (x, y, size) in a fixed
 * 0-120 design space (by canvas height), scaled to the canvas at draw time.
 */
class Pen(val d: DrawScope) {
    /**
     * k is read once, from the size the scope has when the Pen is built. With a 360 px tall
     * canvas, k is 3, so y = 120 lands on the bottom edge. x uses the same factor, so shapes keep
     * their proportions.
     */
    val k = d.size.height / 120f

    /**
     * The width comes from density, not from k, so strokes stay 1.8 dp thick at any canvas size.
     */
    val line = Stroke(width = 1.8f * d.density, cap = StrokeCap.Round, join = StrokeJoin.Round)

    /** Draw the path built by [block]: filled black, or stroked with [line] when [fill] is false. */
    fun path(block: Path.() -> Unit, fill: Boolean = true) {
        val p = Path().apply(block)
        d.drawPath(p, Color.Black, style = if (fill) Fill else line)
    }

    /**
     * These are member extensions, so they can only be used inside Pen, for example within the
     * lambdas passed to path.
     */
    fun Path.m(x: Float, y: Float) = moveTo(x * k, y * k)

    fun Path.l(x: Float, y: Float) = lineTo(x * k, y * k)

    fun Path.q(cx: Float, cy: Float, x: Float, y: Float) = quadraticTo(cx * k, cy * k, x * k, y * k)

    /** A straight line segment drawn with the pen's stroke width and round caps. */
    fun seg(
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
    ) = d.drawLine(
        Color.Black,
        Offset(x0 * k, y0 * k),
        Offset(x1 * k, y1 * k),
        line.width,
        StrokeCap.Round,
    )

    fun circle(
        cx: Float,
        cy: Float,
        r: Float,
        fill: Boolean = false,
    ) {
        d.drawCircle(
            Color.Black,
            radius = r * k,
            center = Offset(cx * k, cy * k),
            style = if (fill) Fill else line,
        )
    }

    /** A small four-point star: a cross of two strokes. */
    fun star(
        cx: Float,
        cy: Float,
        r: Float,
    ) {
        seg(cx - r, cy, cx + r, cy)
        seg(cx, cy - r, cx, cy + r)
    }

    /**
     * A hill silhouette: filled with white so anything drawn earlier is hidden
     * beneath it, then outlined along its crest.
     */
    fun hill(startX: Float, startY: Float, crestX: Float, crestY: Float, endX: Float, endY: Float) {
        val fill =
            Path().apply {
                m(startX, startY)
                q(crestX, crestY, endX, endY)
                // The white fill is closed along y = 116 rather than the canvas bottom, so its
                // lower edge sits 4 units above it.
                l(endX, 116f)
                l(startX, 116f)
                close()
            }
        d.drawPath(fill, Color.White)
        // Only the start-to-end curve is stroked, so the sides and base of the white fill get no
        // outline.
        path({ m(startX, startY); q(crestX, crestY, endX, endY) }, fill = false)
    }

    /** Rays radiating from a point, one every stepDeg degrees from fromDeg to toDeg. */
    fun rays(
        cx: Float,
        cy: Float,
        inner: Float,
        outer: Float,
        fromDeg: Int,
        toDeg: Int,
        stepDeg: Int,
    ) {
        var a = fromDeg
        // The test is inclusive, so with 180 to 360 step 30 it draws seven rays. Screen y grows
        // downward, so these angles cover the upper half.
        while (a <= toDeg) {
            val rad = Math.toRadians(a.toDouble())
            // Each segment runs from radius inner out to radius outer, leaving a gap of inner
            // units around the centre.
            seg(
                cos(rad).toFloat() * inner + cx,
                sin(rad).toFloat() * inner + cy,
                cos(rad).toFloat() * outer + cx,
                sin(rad).toFloat() * outer + cy,
            )
            a += stepDeg
        }
    }

    /** A bird in flight: two wing curves meeting at (cx, cy). */
    fun bird(
        cx: Float,
        cy: Float,
        span: Float,
    ) = path(
        {
            m(cx - span, cy - span * 0.3f)
            q(cx - span * 0.4f, cy - span * 0.8f, cx, cy)
            q(cx + span * 0.4f, cy - span * 0.8f, cx + span, cy - span * 0.3f)
        },
        fill = false,
    )

    /** Wave crests 30 units wide and 12 apart, from fromX up to toX at height cy. */
    fun waves(
        cy: Float,
        fromX: Float,
        toX: Float,
    ) {
        var x = fromX
        // Only a wave's start must be below toX. With fromX 0 and toX 100, waves start at 0, 42
        // and 84, and the last one ends at 114.
        while (x < toX) {
            path(
                {
                    m(x, cy)
                    // The first half-wave rises 5 units above cy and the second dips 5 below it,
                    // with control points at quarter widths.
                    q(x + 30f / 4f, cy - 5f, x + 30f / 2, cy)
                    q(x + 3 * 30f / 4f, cy + 5f, x + 30f, cy)
                },
                fill = false,
            )
            x += 30f + 12
        }
    }

    /** A sheep: fleecy body outline of overlapping puffs, dark face and legs. */
    fun sheep(
        cx: Float,
        cy: Float,
    ) {
        // White backing under the fleece outline.
        d.drawPath(
            Path().apply {
                // The backing quad roughly matches the fleece outline, so the sheep hides whatever
                // lies behind its body.
                m(cx - 14, cy + 1)
                l(cx - 14, cy - 12)
                l(cx + 12, cy - 16)
                l(cx + 14, cy + 1)
                close()
            },
            Color.White,
        )
        path(
            {
                m(cx - 13, cy)
                q(cx - 18, cy - 6, cx - 12, cy - 10)
                q(cx - 10, cy - 17, cx - 3, cy - 14)
                q(cx + 3, cy - 18, cx + 8, cy - 13)
                q(cx + 15, cy - 12, cx + 13, cy - 5)
                q(cx + 15, cy + 1, cx + 8, cy + 1)
                // The straight closing line runs from (cx+8, cy+1) back to (cx-13, cy) and forms
                // the belly.
                l(cx - 13, cy)
            },
            fill = false,
        )
        // The face lies right of the body, so the sheep faces right.
        circle(cx + 16, cy - 11, 4.5f, fill = true) // face
        seg(cx - 7, cy + 1, cx - 7, cy + 8) // legs
        seg(cx + 6, cy + 1, cx + 6, cy + 8)
    }
}
