/*
 * Chooses a landing verse once a chapter layout has settled and publishes it through wantVerse. It
 * also stores the book, chapter and verse as the resume position in the app settings.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.kompakt.bible.BibleApp

import kotlinx.coroutines.delay

/** Picks the verse to land on — the first one within the page bounds when
 *  [textPage], otherwise the chapter's last verse — and saves it in settings. */
suspend fun keepPlace(
    textPage: Boolean,
    layout: ChapterLayout,
    pTop: Float,
    pBottom: Float,
    landLast: MutableState<Boolean>,
    wantVerse: MutableIntState,
    book: MutableState<String>,
    chapterNo: MutableIntState
) {
    // landLast is cleared before the pause.
    landLast.value = false
    delay(600)
    val verse = if (textPage) {
        val tops = layout.verses.keys.associateWith { layout.yOf(it) }
        // The 1-pixel tolerance admits a verse just above the page. With pTop 500 and pBottom
        // 1500, a verse at 499.5 counts and one at 1500 does not. If no verse starts inside the
        // page, the last one starting above it is used, then the lowest verse number, then 1.
        tops.filterValues { it >= pTop - 1f && it < pBottom }.keys.minOrNull()
            ?: tops.filterValues { it < pTop }.keys.maxOrNull()
            ?: layout.verses.keys.minOrNull() ?: 1
    } else layout.verses.keys.maxOrNull() ?: 1
    wantVerse.intValue = verse
    BibleApp.settings.update {
        it.copy(book = book.value, chapter = chapterNo.intValue,
            verse = wantVerse.intValue)
    }
}
