/*
 * When settled, watches the value barWhenSettled computes from the scroll and bar place, drops null
 * results and passes each Boolean to BarSeenCollector.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

internal class BarSettleWatch(
    private val settled: Boolean,
    private val scroll: ScrollState,
    private val place: State<BarPlace?>,
    private val barKey: Pair<Int, Int>,
    private val choice: BarChoice,
    private val again: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(collectScope: CoroutineScope) {
        // When not settled, nothing is collected.
        if (!settled) return
        // snapshotFlow recomputes when the snapshot state it reads changes and emits only changed
        // results. Collection runs until cancelled.
        snapshotFlow { barWhenSettled(scroll, place) }.filterNotNull().collect(BarSeenCollector(barKey, choice, again))
    }
}
