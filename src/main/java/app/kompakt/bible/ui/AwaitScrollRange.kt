package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/** Waits until the scroll range has grown to at least [target] - 2 and returns it. */
internal suspend fun awaitScrollRange(scroll: ScrollState, target: Int): Int =
    snapshotFlow { scroll.maxValue }.first { it >= target - 2 }
