/*
 * Turns the touch counter into a rolling five-second timer. Each new counter value starts a fresh
 * DelayedRecheck, and collectLatest cancels the previous one, so only the recheck after the last
 * touch can act. A StateFlow never completes, so this call suspends until its own coroutine is
 * cancelled.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

// Every touch restarts the recheck; without a home row there is nothing
// to return to.
class TouchCollector(private val home: Int?,
                     private val touches: MutableStateFlow<Int>,
                     private val state: LazyListState,
                     private val pageJob: Array<Job?>,
                     private val history: ArrayDeque<Pair<Int, Int>>,
                     private val edgePadding: Float,
                     private val extra: MutableIntState,
                     private val landed: MutableState<Pair<Int, Int>?>,
                     private val scope: CoroutineScope) { suspend operator fun invoke() {
        // With no home row, nothing is collected and the call returns at once.
        val h = home ?: return
        touches.collectLatest { touch ->
            DelayedRecheck(state, pageJob, h, history, edgePadding, extra, landed, scope)(touch)
        }
    }
}
