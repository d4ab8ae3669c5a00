/*
 * Scrolls the column back one page. If the view is still where the last paging step left it, it
 * returns to the position saved in history. Otherwise it picks a new page top from the measured
 * rows and records where it landed.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState
import kotlin.collections.ArrayDeque

internal class PagedColumnBackStep(
    private val scroll: ScrollState,
    private val history: ArrayDeque<Int>,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val landedState: MutableIntState,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val viewport: Int = scroll.viewportSize
        val pos: Int = scroll.value
        // If the user has scrolled since the last step, pos no longer equals landedState, and the
        // saved history no longer applies.
        if (pos == landedState.intValue &&
            history.isNotEmpty()
        ) {
            val prev: Int = history.removeLast()
            scroll.scrollBy(prev - pos.toFloat())
        } else {
            history.clear()
            val winTop: Int = pos - viewport
            if (winTop <= 0) {
                scroll.scrollBy(0 - pos.toFloat())
                return
            }
            val heldTops: List<Pair<Int, Int>> = tops.values + breaks.extra.values.flatten()
            val candidates: MutableList<Pair<Int, Int>> = ArrayList()
            for (element in heldTops) {
                val top: Int = element.first
                val h: Int = element.second
                // Rows cut by the window's upper edge that fit in half a page.
                if ((top < winTop) &&
                    winTop < (top + h) &&
                    h <= viewport / 2
                ) {
                    candidates.add(element)
                }
            }
            // Example: with viewport 1000 and pos 2500, winTop is 1500. A row at top 1400 with
            // height 300 makes the target 1400. With no such row, the target is 2500 - 900 = 1600.
            val target: Int = candidates
                .maxByOrNull { it.first }
                ?.first ?: (maxOf(0, pos - viewport * 9 / 10))
            scroll.scrollBy(target - pos.toFloat())
        }
        landedState.intValue = scroll.value
    }
}
