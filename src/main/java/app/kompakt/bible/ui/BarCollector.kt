/*
 * Runs on every (total count, can scroll forward) pair. It writes two measurements into the shared
 * measure array for other readers, stores the flag in barSeen under a key built from placeKey and
 * the count, and pushes the flag through setBar only for the current count.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// Records the viewport height and the average visible row height, remembers
// the bar flag for this place and count, and applies it when the count is
// the current one.
class BarCollector(private val state: LazyListState, private val measure: IntArray, private val placeKey: Int,
                   private val countNow: MutableState<Int>, private val setBar: MutableState<(Boolean) -> Unit>) :
    FlowCollector<Pair<Int, Boolean>> {
    override suspend fun emit(value: Pair<Int, Boolean>) {
            val count = value.first; val needsBar = value.second
            val info = state.layoutInfo
            measure[0] = info.viewportEndOffset - info.viewportStartOffset
            val list = info.visibleItemsInfo
            // Integer mean of the visible sizes: 100, 120 and 130 give 116. An empty list gives 0
            // instead of dividing by zero.
            measure[1] = if (list.isEmpty()) 0 else list.sumOf { it.size } / list.size
            // With placeKey = 2 and count 5, the key is (2, 5).
            barSeen[placeKey to count] = needsBar
            if (count == countNow.value) setBar.value(needsBar)
        }
}
