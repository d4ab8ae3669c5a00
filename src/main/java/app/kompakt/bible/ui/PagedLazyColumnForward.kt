/*
 * Steps the list one page forward and records where each effective step began, building the
 * history the backward page retraces.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * One forward user page. If the view moved since the last landing the history
 * is stale and dropped. A page that actually moves the view pushes the position
 * it started from, so a backward page can retrace it, and records the new
 * landing spot.
 */
internal suspend fun LazyListState.pagedLazyColumnForward(
    onUserPage: () -> Unit,
    history: ArrayDeque<Pair<Int, Int>>,
    landed: MutableState<Pair<Int, Int>?>,
    sizes: Map<Int, Int>,
    hideCutRow: Boolean,
    sliverPx: Int,
    extra: MutableIntState,
) {
    onUserPage()
    // The history only holds as a chain from the current landing spot, so any other scroll
    // discards it.
    if (here() != landed.value) history.clear()
    val pre = here()
    forwardPage(sizes, hideCutRow, sliverPx, extra)
    // If the page left the view in place, nothing is pushed, so no empty step is retraced later.
    if (here() != pre) { history.addLast(pre); landed.value = here() }
}
