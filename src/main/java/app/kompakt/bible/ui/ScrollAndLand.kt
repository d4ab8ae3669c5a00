/*
 * Performs one page turn's landing, in a fixed order: the jump first, then the top-row adjustment,
 * and only then the history reset and the landed record. If the coroutine is cancelled during
 * either suspending step, the history is kept and landed is not updated.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.collections.ArrayDeque
import kotlin.math.max

// Scroll to just above row h, let the whole top row come into view, then
// forget the page history and note where the list landed.
class ScrollAndLand(private val state: LazyListState, private val h: Int, private val history: ArrayDeque<Pair<Int, Int>>,
                    private val edgePadding: Float, private val extra: MutableIntState,
                    private val landed: MutableState<Pair<Int, Int>?>) { suspend operator fun invoke() {
        // The max keeps the index from going negative when h is 0, because scrollToItem does not
        // accept a negative index; h = 5 lands on item 4.
        state.scrollToItem(max(0, h - 1), 0)
        wholeTopRow(state, edgePadding, extra)
        history.clear()
        landed.value = state.here()
    }
}
