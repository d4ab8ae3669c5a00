/*
 * Wraps the scene painter in a Canvas, and draws a QR grid as filled squares: the background
 * square first, then one square per dark cell on top.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import java.time.LocalDate
import kotlin.math.floor
import kotlin.math.min

/** The scene for [date]; [inverted] draws the night scene. */
@Composable
fun Scene(date: LocalDate, inverted: Boolean, modifier: Modifier) = Canvas(modifier, ScenePainter(date, inverted))

/**
 * Draws the QR [rows] ('1' marks a dark module) on a square centred in the canvas,
 * with a margin of four modules on every side; [flag] swaps black and white.
 */
@Composable
fun QrCode(rows: List<String>, flag: Boolean, m: Modifier) = Canvas(m) {
    val n = rows.size + 8
    // Module size is floored to whole pixels. For example, 21 rows on a 300×400 canvas give n =
    // 29, s = 10, side 290, ox 5 and oy 55.
    val s = floor(min(size.width, size.height) / n)
    val side = n * s
    val ox = floor((size.width - side) / 2f)
    val oy = floor((size.height - side) / 2f)
    drawRect(if (flag) Color.Black else Color.White, Offset(ox, oy), Size(side, side))
    // Characters other than '1' draw nothing and leave the background showing.
    rows.forEachIndexed { y, row ->
        row.forEachIndexed { x, c ->
            if (c == '1') drawRect(if (flag) Color.White else Color.Black, Offset((x + 4) * s + ox, (y + 4) * s + oy), Size(s, s))
        }
    }
}
