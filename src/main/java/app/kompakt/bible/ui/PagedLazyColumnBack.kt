/*
 * Steps the list one page backward, retracing recorded forward steps while the view still sits at
 * its last landing spot.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/**
 * One backward user page. If the view still sits where the last page landed and
 * there is history, retrace the most recent forward step; otherwise the history
 * is dropped and the list pages back. Either way the new position is recorded
 * as the landing spot.
 */
internal suspend fun LazyListState.pagedLazyColumnBack(
    onUserPage: () -> Unit,
    history: ArrayDeque<Pair<Int, Int>>,
    landed: MutableState<Pair<Int, Int>?>,
) {
    onUserPage()
    // If the view was scrolled since landing, or no steps are recorded, it falls through to
    // clearing the history and paging back plainly.
    if (here() == landed.value && history.isNotEmpty()) {
        val target = history.removeLast()
        scrollToItem(target.first, target.second)
    } else {
        history.clear()
        backPage()
    }
    landed.value = here()
}
