/*
 * Draws one frame of the chapter reader. It clips to the viewport height, then shifts by the
 * content inset and minus the scroll offset, so everything below is placed in layout coordinates.
 * Layers are painted in order: grey boxes for user highlights, the text blocks, dashed underlines
 * for the chosen verses, bookmark ribbons, dots for notes, and a bar beside heardVerse.
 * Because highlights come before text, the text sits on top of them. Every layer skips lines
 * outside scrollY..viewportBottom.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Saved
import app.kompakt.bible.data.Settings

/**
 * scrollY and viewportBottom are layout coordinates. settingsState is read on every draw, so a
 * text size change shows up in the next frame. rtl moves every margin mark to the other side of
 * the text.
 */
class ChapterPageDraw(
    private val viewportBottom: Float,
    private val scrollY: Float,
    private val settingsState: MutableState<Settings.Values>,
    private val leftInset: Float,
    private val marks: Map<Kind, Set<Int>>,
    private val layout: ChapterLayout,
    private val chosen: SnapshotStateList<Int>,
    private val notes: List<Saved>,
    private val heardVerse: Int,
    private val rtl: Boolean
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // whether the line overlaps the visible vertical range
            fun ChapterLayout.Line.isVisible(top: Float, bottom: Float): Boolean = this.bottom > top && this.top < bottom

            // Text size in pixels, used to size highlight boxes: each box runs from 0.92 text
            // sizes above the baseline to 0.30 below it. For example, 20sp at density 2 gives
            // 40px, so the box spans baseline−36.8 to baseline+12.
            val textPx = settingsState.value.textSize.sp.toPx()
            val strokePx = 3.dp.toPx()
            val width = size.width
            // Height of the clip in screen pixels: the visible span plus one pixel. For example,
            // scrollY 1000 and viewportBottom 1800 give a clip height of 801.
            val clipHeight = viewportBottom - scrollY + 1f

            // clipped to the visible viewport and shifted by the scroll offset
            clipRect(left = 0f, top = 0f, right = width, bottom = clipHeight, block = {
                withTransform({ translate(left = leftInset, top = -scrollY) }, drawBlock = {
                    val userHighlights = marks[Kind.Highlight] ?: emptySet()
                    userHighlights.forEach { verse ->
                        layout.lines(verse).forEach { line ->
                            if (!line.isVisible(scrollY, viewportBottom)) return@forEach

                            // The box overhangs the line by 2dp on each side, so its width is the
                            // line width plus 4dp.
                            drawRoundRect(
                                color = Color(0xFFDEDEDE),
                                topLeft = Offset(x = line.left - 2.dp.toPx(), y = line.baseline - textPx * 0.92f),
                                size = Size(
                                    width = line.right - line.left + 4.dp.toPx(),
                                    height = textPx * 1.22f,
                                ),
                                cornerRadius = CornerRadius(x = 2.dp.toPx(), y = 2.dp.toPx())
                            )
                        }
                    }
                    layout.blocks.forEach { block ->
                        if (block.layout.size.height + block.top > scrollY && block.top < viewportBottom) {
                            // Blocks are culled by their whole measured height, not line by line.
                            // Drawing at x 0 lands at leftInset on screen because of the translate
                            // above.
                            drawText(block.layout, topLeft = Offset(x = 0f, y = block.top))
                        }
                    }
                    chosen.forEach { verse ->
                        layout.lines(verse).forEach { line ->
                            if (!line.isVisible(scrollY, viewportBottom)) return@forEach

                            // The underline sits strokePx (3dp) below the baseline, with 3dp
                            // dashes and 3dp gaps.
                            val y = line.baseline + strokePx
                            drawLine(
                                color = Color.Black,
                                start = Offset(x = line.left, y = y),
                                end = Offset(x = line.right, y = y),
                                strokeWidth = 2.dp.toPx(),
                                pathEffect = PathEffect.dashPathEffect(
                                    intervals = floatArrayOf(strokePx, strokePx)
                                )
                            )
                        }
                    }
                    val x = drawScope.size.width - leftInset * 2f
                    (marks[Kind.Bookmark] ?: emptySet()).forEach { verse ->
                        layout.lines(verse).firstOrNull()?.let { line ->
                            if (!line.isVisible(scrollY, viewportBottom)) return@forEach

                            // Only the first line of a bookmarked verse gets a ribbon. x is the
                            // margin reference set just above; after the translate it maps to
                            // screen x = width − leftInset. In rtl the ribbon starts 15dp left of
                            // the text origin, otherwise 7dp past x. Subtracting 7dp from the line
                            // midpoint roughly centres the 13dp-tall shape.
                            val at = if (rtl) -15.dp.toPx() else 7.dp.toPx() + x
                            val y = (line.bottom - line.top) / 2f + line.top - 7.dp.toPx()
                            drawPath(
                                path = Path().apply {
                                    // The ribbon is 8dp wide. Its sides are 13dp tall, and a notch
                                    // rises to 9dp in the middle of the bottom edge.
                                    moveTo(at, y)
                                    lineTo(8.dp.toPx() + at, y)
                                    lineTo(8.dp.toPx() + at, 13.dp.toPx() + y)
                                    lineTo(4.dp.toPx() + at, 9.dp.toPx() + y)
                                    lineTo(at, y + 13.dp.toPx())
                                    close()
                                },
                                color = Color.Black,
                            )
                        }
                    }
                    notes.forEach { item ->
                        // a saved passage anchors at its last verse
                        val line = layout.lines(item.verses.last()).lastOrNull() ?: return@forEach

                        // Saved passages must have non-empty verses, because last() throws on an
                        // empty list. The 3.5dp dot sits 11dp outside the text on the margin side
                        // and 4dp above the baseline of the passage's last line.
                        if (line.isVisible(scrollY, viewportBottom)) drawCircle(
                            color = Color.Black,
                            radius = 3.5.dp.toPx(),
                            center = Offset(
                                x = if (rtl) -11.dp.toPx() else 11.dp.toPx() + x,
                                y = line.baseline - 4.dp.toPx()
                            )
                        )
                    }
                    if (heardVerse > 0) {
                        // A heardVerse of zero or less means nothing is marked. Only visible
                        // lines are kept, so a verse that is partly scrolled away gets a bar over
                        // just its visible lines, inset 4dp at each end.
                        layout.lines(heardVerse).filter {
                            it.isVisible(
                                scrollY,
                                viewportBottom
                            )
                        }.let {
                            // The bar is centred in the margin. In rtl it is at x + leftInset/2,
                            // which is screen width − leftInset/2. Otherwise it is at
                            // −leftInset/2, which is screen x leftInset/2 after the translate.
                            val at = if (rtl) leftInset / 2f + x else -leftInset / 2f
                            if (it.isNotEmpty()) drawLine(
                                color = Color.Black,
                                start = Offset(x = at, y = it.first().top + 4.dp.toPx()),
                                end = Offset(x = at, y = it.last().bottom - 4.dp.toPx()),
                                strokeWidth = strokePx,
                                cap = StrokeCap.Round
                            )
                        }
                    }
                })
            })
        }
    }
}
