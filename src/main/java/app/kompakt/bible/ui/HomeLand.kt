/*
 * Wraps one call to land for a chapter that is always present, as a plain suspend function with no
 * receiver, which is the form turn receives from TouchSettle.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class HomeLand(
    private val openAt: Cite,
    private val scroll: ScrollState,
    private val history: ArrayDeque<Int>,
    private val latestRows: MutableState<Rows?>,
    private val tops: HashMap<Cite, Pair<Int, Int>>,
    private val placed: MutableIntState,
    private val extra: MutableIntState,
    private val landed: MutableIntState
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Unlike InitialLand, the last argument to land here is true.
        land(scroll, history, latestRows, tops, placed, extra, landed, openAt, true)
    }
}
