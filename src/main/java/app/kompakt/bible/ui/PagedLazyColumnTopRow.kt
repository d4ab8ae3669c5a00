/*
 * Holds off the top-row adjustment until items are laid out, passing base and extra through
 * unchanged.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/** Waits until the list shows at least one item, then runs [wholeTopRow]. */
private suspend fun pagedLazyColumnTopRow(
    state: LazyListState,
    base: Float,
    extra: MutableIntState,
) {
    // first suspends, so wholeTopRow never sees an empty layout; with no items it waits until
    // cancelled.
    snapshotFlow { state.layoutInfo.visibleItemsInfo.size }.first { it > 0 }
    wholeTopRow(state, base, extra)
}
