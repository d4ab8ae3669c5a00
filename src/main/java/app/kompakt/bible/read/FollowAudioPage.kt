/*
 * Moves the reader to the page that holds the verse now playing, when audio is active on the open
 * book and chapter.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import app.kompakt.bible.audio.Audio

fun followAudioPage(
    pages: ChapterLayout.Pages,
    laid: ChapterLayout,
    followTick: MutableIntState,
    audio: State<Audio.State>,
    book: MutableState<*>,
    chapterNo: MutableIntState,
    page: MutableIntState
) {
    // A followTick of zero or less, or verse 0, leaves the page unchanged.
    if (followTick.intValue > 0 && audio.value.active &&
        audio.value.book == book.value &&
        audio.value.chapter == chapterNo.intValue && audio.value.verse > 0
    ) {
        // The verse's top y is turned into a page index by pages.of.
        val top = laid.top(audio.value.verse)
        page.intValue = pages.of(top)
    }
}
