/*
 * Builds a forward page step from the captured onUserPage, history, list state, landing spot, row
 * sizes, hideCutRow flag, sliver and extra space. It then passes that step to the same turn helper the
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
    val onUserPage: Function0<*>,
    val history: ArrayDeque<*>,
    val listState: LazyListState,
    val landed: MutableState<*>,
    val sizes: Map<*, *>,
    val hideCutRow: Boolean,
    val sliverPx: Int,
    val extra: MutableIntState,
    val jobs: Array<Job?>,
    val scope: CoroutineScope,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                val forward: suspend () -> Unit = { listState.pagedLazyColumnForward(
                    onUserPage as () -> Unit, history as ArrayDeque<Pair<Int, Int>>, landed as MutableState<Pair<Int, Int>?>, sizes as Map<Int, Int>, hideCutRow, sliverPx, extra,
                ) }
                // jobs and scope are the same kind of pair that LazyPageBackOrKeyCheckAction passes for
                // back turns, so both directions share the turn helper's handling.
                turn(jobs, scope, forward)
            }
            1 -> {
                val forward: suspend () -> Unit = { listState.pagedLazyColumnForward(
                    onUserPage as () -> Unit, history as ArrayDeque<Pair<Int, Int>>, landed as MutableState<Pair<Int, Int>?>, sizes as Map<Int, Int>, hideCutRow, sliverPx, extra,
                ) }
                turn(jobs, scope, forward)
            }
            else -> {
                val forward: suspend () -> Unit = { listState.pagedLazyColumnForward(
                    onUserPage as () -> Unit, history as ArrayDeque<Pair<Int, Int>>, landed as MutableState<Pair<Int, Int>?>, sizes as Map<Int, Int>, hideCutRow, sliverPx, extra,
                ) }
                turn(jobs, scope, forward)
            }
        }
    }
}
