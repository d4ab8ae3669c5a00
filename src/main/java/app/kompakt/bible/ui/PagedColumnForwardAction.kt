/*
 * Wraps the forward page turn as a plain no-argument callback that the bar can hold and call.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import java.util.HashMap
import kotlin.Unit
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class PagedColumnForwardAction(private val scroll: ScrollState, private val sliverPx: Int, private val history: ArrayDeque<Int>, private val tops: HashMap<Any, Pair<Int, Int>>, private val breaks: PageBreaks, private val landed: MutableIntState, private val extra: MutableIntState, private val pageJobs: Array<Job?>, private val scope: CoroutineScope) : Function0<Unit> {
  override fun invoke() {
    // Each call builds a fresh PagedColumnForwardStep over the shared paging state and passes it, with
    // pageJobs and scope, to turn, so state changes made by back turns are seen here
    // too.
    turn(pageJobs, scope, PagedColumnForwardStep(scroll, sliverPx, history, tops, breaks, landed, extra)) }

}
