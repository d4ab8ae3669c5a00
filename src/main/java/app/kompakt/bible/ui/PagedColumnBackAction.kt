/*
 * Wraps the backward page turn as a no-argument callback for the bar.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import java.util.HashMap
import kotlin.Unit
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class PagedColumnBackAction(private val scroll: ScrollState, private val history: ArrayDeque<Int>, private val tops: HashMap<Any, Pair<Int, Int>>, private val breaks: PageBreaks, private val landed: MutableIntState, private val pageJobs: Array<Job?>, private val scope: CoroutineScope) : Function0<Unit> {
  override fun invoke() {
    // Each call builds a new PagedColumnBackStep over the same history, tops, breaks and landed that
    // forward turns use, and passes it to turn with pageJobs and scope.
    turn(pageJobs, scope, PagedColumnBackStep(scroll, history, tops, breaks, landed)) }

}
