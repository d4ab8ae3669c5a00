/*
 * Derives the page bar's place from the scroll state, the measured blocks and the extra page
 * breaks. It builds a BarPlace only when paging is on, the viewport and scroll range are positive,
 * blocks is non-empty and more than one page start exists; otherwise it returns null. Reading
 * version and the states inside invoke lets a snapshot-tracking caller recompute the result when
 * any of them change.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

/** Works out where the page bar sits for the current scroll position, or null when there is no bar. */
class PagedColumnBarPlace(
    val scrollState: ScrollState,
    val paging: Boolean,
    val blocks: HashMap<Any, Pair<Int, Int>>,
    val pageBreaks: PageBreaks,
    val sliverPx: Int,
    val version: MutableIntState,
    val extra: MutableIntState,
) : Function0<BarPlace?> {
    override fun invoke(): BarPlace? {
        // Read only so that a change reruns this.
        version.intValue
        val viewport = scrollState.viewportSize
        var place: BarPlace? = null
        if (paging) {
            // Blocks and extra breaks are combined into one list of pairs. The overflow test below
            // treats first plus second as where a block ends.
            val list = blocks.values.toList() + pageBreaks.extra.values.flatten()
            if (viewport > 0 && scrollState.maxValue > 0 && !blocks.isEmpty()) {
                val starts = pageStarts(list, viewport, sliverPx)
                // A single page start means everything is one page, so no bar is placed.
                if (starts.size > 1) {
                    val pair = pagePlace(starts, scrollState.value)
                    val start = pair.first
                    val end = pair.second
                    // Whether some block reaches past the bottom of the viewport.
                    val overflows = list.any {
                        it.second + it.first > scrollState.value + viewport + 1
                    }
                    // The third argument is true once scrolled past the top. The fourth is true
                    // when a block reaches past the viewport bottom, or when extra is 0 and
                    // scrolling can still go further. For example, with value 0 and viewport 800,
                    // a pair (700, 200) gives 900 > 801.
                    place = BarPlace(
                        start,
                        end,
                        scrollState.value > 0,
                        overflows || (extra.intValue == 0 && scrollState.value < scrollState.maxValue),
                    )
                }
            }
        }
        return place
    }
}
