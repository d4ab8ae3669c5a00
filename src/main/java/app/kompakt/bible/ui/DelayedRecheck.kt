/*
 * Waits, checks whether item h is fully inside the viewport, and only if not, replaces whatever
 * job sits in pageJob[0] with a new ScrollAndLand turn. The pageJob array is a one-slot holder
 * shared with other callers, so a cancel here stops their running turn too.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

// Five seconds after a touch: if row h is not fully on screen, cancel the
// running page turn and bring the list back to it.
class DelayedRecheck(private val state: LazyListState, private val pageJob: Array<Job?>, private val h: Int,
                     private val history: ArrayDeque<Pair<Int, Int>>, private val edgePadding: Float,
                     private val extra: MutableIntState, private val landed: MutableState<Pair<Int, Int>?>,
                     private val scope: CoroutineScope) { suspend operator fun invoke(index: Int) {
        // A newer touch cancels this call during the delay, so the check only runs after five
        // quiet seconds.
        delay(5000)
        val layout = state.layoutInfo
        // One pixel of slack on each side: viewport 0 to 800, offset -1, size 100 passes. If h is
        // not among the visible items, inView is null and the list is turned back.
        val inView = layout.visibleItemsInfo.firstOrNull() { i -> i.index == h }?.let { info ->
            info.offset >= layout.viewportStartOffset - 1 && info.offset + info.size <= layout.viewportEndOffset + 1
        }
        if (inView == true) return
        // The old job is cancelled before the new turn starts, so two scrolls never run at once.
        pageJob[0]?.cancel()
        turn(pageJob, scope, ScrollAndLand(state, h, history, edgePadding, extra, landed)::invoke)
    }
}
