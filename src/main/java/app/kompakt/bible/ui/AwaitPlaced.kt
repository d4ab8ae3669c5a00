package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import java.util.HashMap

/** Suspends until the wrapped placement flow emits, and returns that first value. */
internal suspend fun awaitPlaced(
    tops: HashMap<Any?, Any?>,
    key: Any?,
    placed: MutableIntState,
    above: Any?,
    scroll: ScrollState,
) = snapshotFlow(VerseShareAndBarLookup(tops, key, placed, above, scroll)).filterNotNull()
    .first()
