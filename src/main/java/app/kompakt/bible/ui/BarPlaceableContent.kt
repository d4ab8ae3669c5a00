/*
 * Builds the bar's composable content from a reader of the current place and two page-turn
 * actions. Both actions share one scroll state, history deque, page-top map, page breaks, landed
 * counter, job array and scope, so turning back undoes what turning forward recorded.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import java.util.HashMap
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** The bar: the current place, and the actions that turn a page back and forward. */
internal class BarPlaceableContent(
  private val place: State<BarPlace?>,
  private val pageJobs: Array<Job?>,
  private val scope: CoroutineScope,
  private val scroll: ScrollState,
  private val landed: MutableIntState,
  private val history: ArrayDeque<Int>,
  private val tops: HashMap<Any, Pair<Int, Int>>,
  private val breaks: PageBreaks,
  private val sliverPx: Int,
  private val extra: MutableIntState,
) {
  /**
   * Each callback is remembered with the objects it captures as keys, so Bar gets the same
   * instances across recompositions until one of those objects is replaced.
   */
  val content: @Composable () -> Unit = {
      Bar(
          remember(place) { { place.value } },
          remember(pageJobs, scope, scroll, landed, history, tops, breaks) {
              PagedColumnBackAction(scroll, history, tops, breaks, landed, pageJobs, scope) },
          remember(pageJobs, scope, scroll, sliverPx, landed, history, tops, breaks, extra) {
              // Only the forward action also takes sliverPx and extra.
              PagedColumnForwardAction(scroll, sliverPx, history, tops, breaks, landed, extra, pageJobs, scope) })
  }

}
