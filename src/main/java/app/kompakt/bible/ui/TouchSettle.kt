/*
 * Runs as the collector inside TouchWatch, once for each new touch count. After five quiet seconds
 * it reads the open chapter's top and height from tops. If the chapter is not fully on screen, it
 * cancels the job held in the page-job slot and starts HomeLand through turn.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

internal class TouchSettle(
    private val tops: HashMap<Cite, Pair<Int, Int>>,
    private val openAt: Cite,
    private val scroll: ScrollState,
    private val pageJob: Array<Job?>,
    private val history: ArrayDeque<Int>,
    private val latestRows: MutableState<Rows?>,
    private val placed: MutableIntState,
    private val extra: MutableIntState,
    private val landed: MutableIntState,
    private val scope: CoroutineScope
) : suspend (Int) -> Unit {
    /**
     * The count itself is not used; only the arrival of a new value starts this run.
     */
    @Suppress("UNUSED_PARAMETER")
    override suspend fun invoke(ignored: Int) {
        // Wait five seconds after the last touch before checking the open chapter.
        delay(5000L)
        // Stops when no top and height have been recorded for the chapter yet.
        val chapter = tops[openAt] ?: return
        val top = chapter.first
        // The pair holds the top and the height, so bottom is where the chapter ends; for example,
        // top 1200 and height 800 give bottom = 2000.
        val bottom = top + chapter.second
        // Leave it alone while the chapter is fully within the viewport (one pixel of slack).
        if (top >= scroll.value - 1 && bottom <= scroll.value + scroll.viewportSize + 1) return
        // The slot is cleared of any running page job before turn starts the new landing.
        pageJob[0]?.cancel()
        turn(pageJob, scope, HomeLand(openAt, scroll, history, latestRows, tops, placed, extra, landed))
    }
}
