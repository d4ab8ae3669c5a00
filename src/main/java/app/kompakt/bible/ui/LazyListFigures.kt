/*
 * Reads one LazyListState layout figure chosen by classId: visible item count, item count with
 * scrollability, or trailing padding.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState

private class LazyListFigures(private val state: LazyListState, private val classId: Int) : Function0<Any?> {
        override fun invoke(): Any? = when (classId) {
            0 -> state.layoutInfo.visibleItemsInfo.size
            1 -> {
                val count = state.layoutInfo.totalItemsCount
                // Empty lists give null; otherwise count pairs with whether either scroll
                // direction works.
                if (count == 0) null else Pair(count, state.canScrollForward || state.canScrollBackward)
            }
            else -> state.layoutInfo.afterContentPadding
        }
    }
