/*
 * Does nothing until the open chapter is known and returning home was requested, then passes
 * TouchSettle to collectLatest on the touch counter that touchCounter increments.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

// When returning home, every touch restarts a settle timer; once the touches stop, the open
// chapter is brought back into view if it has drifted out of the viewport.
internal class TouchWatch(
    private val returnHome: Boolean,
    private val openAt: Cite?,
    private val touches: MutableStateFlow<Int>,
    private val tops: HashMap<Cite, Pair<Int, Int>>,
    private val scroll: ScrollState,
    private val pageJob: Array<Job?>,
    private val history: ArrayDeque<Int>,
    private val latestRows: MutableState<Rows?>,
    private val placed: MutableIntState,
    private val extra: MutableIntState,
    private val landed: MutableIntState,
    private val scope: CoroutineScope
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(watchScope: CoroutineScope) {
        if (!returnHome || openAt == null) return

        // collectLatest cancels a running TouchSettle when a new count arrives, so its delay
        // restarts after every touch. A StateFlow also delivers its current value at once, so one
        // check runs even without touches. The call returns only when cancelled.
        touches.collectLatest(
            TouchSettle(tops, openAt, scroll, pageJob, history, latestRows, placed, extra, landed, scope)
        )
    }
}
