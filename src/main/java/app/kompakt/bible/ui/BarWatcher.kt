package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.filterNotNull

// Watches the list and hands each (count, bar) pair to BarCollector.
class BarWatcher(private val state: LazyListState, private val measure: IntArray, private val placeKey: Int,
                 private val countNow: MutableState<Int>, private val setBar: MutableState<(Boolean) -> Unit>) {
    suspend operator fun invoke() {
        // The block re-runs whenever layoutInfo or canScrollForward changes, and unchanged pairs
        // are not emitted again. A total of zero maps to null and is filtered out, so BarCollector
        // never sees an empty list.
        snapshotFlow { state.layoutInfo.totalItemsCount.takeIf { it > 0 }?.let { it to state.canScrollForward } }
            .filterNotNull()
            .collect(BarCollector(state, measure, placeKey, countNow, setBar))
    }
}
