/*
 * Returns the reader to page 0 and sets Reading.tracking when audio reports a new restart for the
 * open book and chapter.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.bible.audio.Audio

fun trackReaderRestart(
    restartsSeen: Int,
    chosen: SnapshotStateList<*>,
    audio: State<Audio.State>,
    book: MutableState<*>,
    chapterNo: MutableIntState,
    page: MutableIntState
) {
    // An equal restart count does nothing, and any chosen item blocks the jump.
    if (audio.value.restarts > restartsSeen && audio.value.book == book.value &&
        audio.value.chapter == chapterNo.intValue && chosen.isEmpty()) {
        page.intValue = 0   // back to the first page
        Reading.tracking = true
    }
}
