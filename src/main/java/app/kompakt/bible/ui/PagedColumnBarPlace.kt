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
    val pageMargin: Int,
    val version: MutableIntState,
    val turnState: MutableIntState,
) : Function0<BarPlace?> {
    override fun invoke(): BarPlace? {
        // Read only so that a change reruns this.
        version.intValue
        val state = scrollState
        val viewport = state.viewportSize
        var place: BarPlace? = null
        if (paging) {
            val map = blocks
            // Blocks and extra breaks are combined into one list of pairs. The overflow test below
            // treats first plus second as where a block ends.
            val list = map.values.toList() + pageBreaks.extra.values.flatten()
            if (viewport > 0 && state.maxValue > 0 && !map.isEmpty()) {
                val starts = pageStarts(list, viewport, pageMargin)
                // A single page start means everything is one page, so no bar is placed.
                if (starts.size > 1) {
                    val pair = pagePlace(starts, state.value)
                    val start = (pair.first as Number).toFloat()
                    val end = (pair.second as Number).toFloat()
                    // Whether some block reaches past the bottom of the viewport.
                    val overflows = list.any {
                        val block = it as Pair<*, *>
                        (block.second as Number).toInt() + (block.first as Number).toInt() > state.value + viewport + 1
                    }
                    // The third argument is true once scrolled past the top. The fourth is true
                    // when a block reaches past the viewport bottom, or when turnState is 0 and
                    // scrolling can still go further. For example, with value 0 and viewport 800,
                    // a pair (700, 200) gives 900 > 801.
                    place = BarPlace(
                        start,
                        end,
                        state.value > 0,
                        overflows || (turnState.intValue == 0 && state.value < state.maxValue),
                    )
                }
            }
        }
        return place
    }
}
