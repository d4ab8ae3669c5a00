/*
 * Builds a forward page step from the captured callback, history, list state, page state, page
 * map, enabled flag, margin and turn state. It then passes that step to the same turn helper the
 * back action uses, together with the job array and scope. Every id runs the same code, so classId
 * does not change the behaviour. A new step object is created on each call.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Turns a page forward. */
@Suppress("UNCHECKED_CAST")
class LazyPageForwardAction(
    val callback: Function0<*>,
    val history: ArrayDeque<*>,
    val listState: LazyListState,
    val pageState: MutableState<*>,
    val pages: Map<*, *>,
    val enabled: Boolean,
    val pageMargin: Int,
    val turnState: MutableIntState,
    val jobs: Array<Job?>,
    val scope: CoroutineScope,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                val forward: suspend () -> Unit = { listState.pagedLazyColumnForward(
                    callback as () -> Unit, history as ArrayDeque<Pair<Int, Int>>, pageState as MutableState<Pair<Int, Int>?>, pages as Map<Int, Int>, enabled, pageMargin, turnState,
                ) }
                // jobs and scope are the same kind of pair that LazyPageBackOrKeyCheckAction passes for
                // back turns, so both directions share the turn helper's handling.
                turn(jobs, scope, forward)
            }
            1 -> {
                val forward: suspend () -> Unit = { listState.pagedLazyColumnForward(
                    callback as () -> Unit, history as ArrayDeque<Pair<Int, Int>>, pageState as MutableState<Pair<Int, Int>?>, pages as Map<Int, Int>, enabled, pageMargin, turnState,
                ) }
                turn(jobs, scope, forward)
            }
            else -> {
                val forward: suspend () -> Unit = { listState.pagedLazyColumnForward(
                    callback as () -> Unit, history as ArrayDeque<Pair<Int, Int>>, pageState as MutableState<Pair<Int, Int>?>, pages as Map<Int, Int>, enabled, pageMargin, turnState,
                ) }
                turn(jobs, scope, forward)
            }
        }
    }
}
