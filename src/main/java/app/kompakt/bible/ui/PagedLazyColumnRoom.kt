/*
 * Suspends until the viewport height reaches the requested pixels, less two for rounding. It
 * returns at once if the height already fits.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/**
 * Waits until the observed size reaches [px], allowing two pixels of rounding,
 * and returns it.
 */
internal suspend fun LazyListState.pagedLazyColumnRoom(px: Int): Int {
    return snapshotFlow { layoutInfo.viewportSize.height }
        .first { it >= px - 2 }
}
