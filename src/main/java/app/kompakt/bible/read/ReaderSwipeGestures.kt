/*
 * Installs the reader's swipe handling on a pointer input scope. awaitEachGesture loops for as
 * long as the scope is active, and each pass hands the same layout values and shared state holders
 * to readerPointerGesture, which handles that single gesture. Nothing is read or changed here, so
 * the state holders are passed unchanged.
 */
package app.kompakt.bible.read

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope

import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Saved
import app.kompakt.bible.ui.Nav

/** Runs the reader's swipe handling once for every gesture. */
suspend fun PointerInputScope.awaitReaderSwipe(
    swipe: Float,
    rtl: Boolean,
    chosen: SnapshotStateList<Int>,
    ribbonZone: Float,
    margin: Float,
    topPx: Float,
    textPage: Boolean,
    pBottom: Float,
    pTop: Float,
    laid: ChapterLayout,
    footnote: MutableState<Int?>,
    pages: ChapterLayout.Pages,
    page: MutableIntState,
    audio: MutableState<Audio.State>,
    book: MutableState<String>,
    chapterNo: MutableIntState,
    planDay: PlanDay?,
    planIndex: Int,
    bible: Bible?,
    wantVerse: MutableIntState,
    landLast: MutableState<Boolean>,
    planAt: MutableState<Int>,
    marksNow: MutableState<Map<Kind, Set<Int>>>,
    undo: MutableState<List<Saved>>,
    status: MutableState<String>,
    notesNow: MutableState<List<Saved>>,
    nav: Nav
) {
    // awaitEachGesture waits until every pointer is up before starting the next pass, so each call
    // begins with a fresh gesture.
    awaitEachGesture {
        // Arguments are positional, and many share a type (Float, MutableState<*>), so a change in
        // order would swap values without a type error.
        readerPointerGesture(
            swipe, rtl, chosen, ribbonZone, margin, topPx, textPage, pBottom, pTop,
            laid, footnote, pages, page, audio, book, chapterNo, planDay, planIndex,
            bible, wantVerse, landLast, planAt, marksNow, undo, status, notesNow, nav
        )
    }
}
