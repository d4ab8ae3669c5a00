/*
 * Wraps one call to land as a coroutine body with a CoroutineScope receiver, so it can be handed
 * straight to a launcher; it carries the scroll state, history, rows, chapter positions and the
 * three counters that land needs.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class InitialLand(
    private val openAt: Cite?,
    private val scroll: ScrollState,
    private val history: ArrayDeque<Int>,
    private val latestRows: MutableState<Rows?>,
    private val tops: HashMap<Cite, Pair<Int, Int>>,
    private val placed: MutableIntState,
    private val extra: MutableIntState,
    private val landed: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Does nothing when no chapter is given; otherwise land gets false as its last argument,
        // where HomeLand passes true.
        openAt?.let { land(scroll, history, latestRows, tops, placed, extra, landed, it, false) }
    }
}
