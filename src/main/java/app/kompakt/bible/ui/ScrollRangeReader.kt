/*
 * Exposes the scroll range as a no-argument function, returning scroll.maxValue for every classId.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState

private class ScrollRangeReader(private val scroll: ScrollState, private val classId: Int) : Function0<Any> {
        override fun invoke(): Any = when (classId) {
            0 -> scroll.maxValue
            else -> scroll.maxValue
        }
    }
