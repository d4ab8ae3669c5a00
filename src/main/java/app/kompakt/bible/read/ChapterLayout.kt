/*
 * Holds a chapter's measured text blocks, stacked by their top offsets, and maps each verse to
 * character ranges inside them. From these it derives verse line rectangles, hit-tests a point to
 * a note marker or verse, finds a verse's top, and splits the chapter into pages. All y values are
 * chapter coordinates, meaning a block's top plus a layout-local position; x values are
 * layout-local. Line results are cached per verse with no invalidation, so blocks and verses must
 * not change after the first call.
 */
package app.kompakt.bible.read

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.TextLayoutResult
import java.util.TreeMap
import kotlin.math.max
import kotlin.math.min
import app.kompakt.bible.of

/**
 * A chapter's laid-out text: its block layouts and, per verse, the character ranges it
 * covers in them.
 */
class ChapterLayout(
    val blocks: ArrayList<Laid>,
    val verses: TreeMap<Int, List<Piece>>,
) {
    /** A measured text block: its layout and where it sits in the block-stacked column. */
    class Laid(val layout: TextLayoutResult, val top: Float, val heading: Boolean)

    /** One verse's slice of a block's layout: [start, end) character offsets. */
    data class Piece(val block: Int, val start: Int, val end: Int)

    /** A displayed line of a verse. */
    class Line(val top: Float, val bottom: Float, val left: Float, val right: Float, val baseline: Float)

    /**
     * Keyed by verse number; a verse missing from verses caches an empty list.
     */
    private val lineCache = HashMap<Int, List<Line>>()

    /**
     * Walks every layout line a piece spans and trims whitespace from both ends of the slice on
     * that line. It emits one Line whose height is the full line's top and bottom, and whose width
     * runs from the first to the last kept character; slices that are all whitespace are skipped.
     */
    fun lines(verse: Int): List<Line> = lineCache.getOrPut(verse) {
        buildList {
            for (piece in verses[verse].orEmpty()) {
                val laid = blocks[piece.block]
                val layout = laid.layout
                val text = layout.layoutInput.text.text
                val firstLine = layout.getLineForOffset(piece.start)
                // The end is exclusive, so the last character is end - 1; max keeps an empty piece
                // on its start line.
                val lastLine = layout.getLineForOffset(max(piece.start, piece.end - 1))
                for (l in firstLine..lastLine) {
                    val from = max(piece.start, layout.getLineStart(l))
                    // With visibleEnd false the line end includes trailing whitespace, which the
                    // trimming below removes.
                    val to = min(piece.end, min(layout.getLineEnd(l, false), text.length))
                    var a = from
                    var b = to
                    while (a < b && text[a].isWhitespace()) a++
                    while (b > a && text[b - 1].isWhitespace()) b--
                    if (a >= b) continue
                    // Taking min and max over both boxes gives the right span whichever character
                    // lies further left.
                    val i0 = layout.getBoundingBox(a)
                    val i1 = layout.getBoundingBox(b - 1)
                    val mp = layout.multiParagraph
                    val mainTop = mp.getLineTop(l)
                    val mainBottom = mp.getLineBottom(l)
                    val baseline = mp.getLineBaseline(l)
                    add(
                        Line(
                            laid.top + mainTop,
                            laid.top + mainBottom,
                            min(i0.left, i1.left),
                            max(i0.right, i1.right),
                            laid.top + baseline,
                        ),
                    )
                }
            }
        }
    }

    sealed interface Hit {
        data class Verse(val number: Int) : Hit

        data class Note(val index: Int) : Hit
    }

    /** The note marker or verse under [p] (chapter coordinates), or null. */
    fun hit(p: Offset): Hit? {
        // Half-open [top, top + height) per block; points in gaps or outside every block yield
        // null.
        val bi = blocks.indexOfFirst { laid ->
            p.y >= laid.top && p.y < laid.top + laid.layout.size.height
        }.takeIf { it >= 0 } ?: return null
        val laid = blocks[bi]
        val r = Offset(p.x, p.y - laid.top)
        val layout = laid.layout
        val o = layout.multiParagraph.getOffsetForPosition(r)
        // A note annotation covers the marker chip at the pointer.
        val note = layout.layoutInput.text.getStringAnnotations("note", max(0, o - 2), o + 2)
            .firstOrNull()
        // Annotations within two characters either side are checked, e.g. offset 10 searches 8 to
        // 12. The item must be numeric or toInt throws.
        if (note != null) return Hit.Note(note.item.toInt())
        // Verses iterate in ascending order and the end is inclusive, so an offset on a shared
        // boundary resolves to the lower verse.
        for ((verse, pieces) in verses) {
            for (piece in pieces) {
                if (piece.block == bi && o in piece.start..piece.end) return Hit.Verse(verse)
            }
        }
        return null
    }

    /** Y (chapter coordinates) of a verse's first line. */
    fun yOf(verse: Int): Float {
        // Throws if the verse is absent or has no pieces; top guards the first case.
        val piece = verses[verse]!!.first()
        val laid = blocks[piece.block]
        val layout = laid.layout
        val line = layout.getLineForOffset(piece.start)
        return laid.top + layout.multiParagraph.getLineTop(line)
    }

    /** Y of a verse's first line, or 0 when the chapter has no such verse. */
    fun top(verse: Int): Float = if (verses.containsKey(verse)) yOf(verse) else 0f

    /**
     * tops and bottoms are parallel per page; endOwn adds one page past the last.
     */
    class Pages(val tops: FloatArray, val bottoms: FloatArray, val endOwn: Boolean) {
        val count get() = tops.size + if (endOwn) 1 else 0

        /** Floor page for an absolute y (chapter coordinates). */
        fun of(y: Float): Int {
            // Finds the last page whose top is at or before y, with 0.5 tolerance. For tops [0,
            // 800, 1600] and y 799.6 this gives page 1, and y above every top gives 0.
            var best = -1
            for (i in tops.indices.reversed())
                if (tops[i] <= y + 0.5f) { best = i; break }
            return best.coerceAtLeast(0)
        }
    }

    /**
     * Page boundaries over the laid chapter: pages are runs of whole lines no taller than
     * [cap], and a page never ends on a heading before the chapter's end. [Pages.endOwn]
     * tells whether the chapter end gets a page of its own, when the last page has less
     * than [closeGap] room left.
     */
    fun pages(cap: Float, closeGap: Float, startY: Float): Pages {
        // Every line of every block, flattened in order, in chapter coordinates.
        class L(val block: Int, val top: Float, val bottom: Float)

        val all = ArrayList<L>()
        for ((bi, laid) in blocks.withIndex()) {
            val mp = laid.layout.multiParagraph
            for (line in 0 until mp.lineCount)
                all.add(L(bi, laid.top + mp.getLineTop(line), laid.top + mp.getLineBottom(line)))
        }
        var i = 0
        val tops = ArrayList<Float>()
        val bottoms = ArrayList<Float>()
        // With a start offset, the pages before it are split backward from the pivot line
        // so that a page starts exactly there.
        val pivotLine = if (startY > 0f) all.indexOfFirst { it.top >= startY - 0.5f } else -1
        if (pivotLine > 0) {
            val back = ArrayList<Pair<Float, Float>>()
            var p = pivotLine
            while (p > 0) {
                // Fill a page backward from the line before the previous page's start.
                val end = p - 1
                var f = end
                while (f > 0 && all[end].bottom - (if (f - 1 == 0) 0f else all[f - 1].top) <= cap) f--
                back.add(Pair(if (f == 0) 0f else all[f].top, all[end].bottom))
                p = f
            }
            for (pg in back.asReversed()) { tops.add(pg.first); bottoms.add(pg.second) }
            i = pivotLine
        }
        while (i < all.size) {
            // The very first page starts at 0, so space above the first line counts.
            val top = if (tops.isEmpty() && i == 0) 0f else all[i].top
            var floor = i
            // floor is the first line that no longer fits; a line taller than cap still gets a
            // page of its own.
            while (floor < all.size && all[floor].bottom - top <= cap) floor++
            if (floor == i) floor = i + 1
            // A heading rides with the page below: before the chapter's end, never let a
            // page end on one.
            var boundary = floor
            // Keeps at least one line per page, and applies only when more lines follow.
            while (boundary < all.size && boundary - 1 > i &&
                blocks[all[boundary - 1].block].heading) boundary--
            tops.add(top)
            bottoms.add(all[boundary - 1].bottom)
            i = boundary
        }
        // An empty chapter still yields one zero-height page.
        if (tops.isEmpty()) { tops.add(0f); bottoms.add(0f) }
        // Example: cap 1000, a last page spanning 850 and closeGap 200 gives 1050 > 1000, so the
        // end gets its own page.
        val endOwn = bottoms.last() - tops.last() + closeGap > cap
        return Pages(tops.toFloatArray(), bottoms.toFloatArray(), endOwn)
    }
}
