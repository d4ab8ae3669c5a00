/*
 * Wraps the forward paging step as a suspend function so that launchPage can run it as a job. It
 * passes the shared scroll state, history, measured tops, page breaks, landing counter and
 * extra-space counter unchanged to pageForward, where the work happens.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import kotlin.collections.ArrayDeque

internal class PagedColumnForwardStep(
    private val scroll: ScrollState,
    private val sliverPx: Int,
    private val history: ArrayDeque<Int>,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val landedState: MutableIntState,
    private val extraState: MutableIntState,
) : suspend () -> Unit {
    override suspend fun invoke() {
        pageForward(
            scroll = scroll,
            sliverPx = sliverPx,
            history = history,
            tops = tops,
            breaks = breaks,
            landedState = landedState,
            extraState = extraState,
        )
    }
}
