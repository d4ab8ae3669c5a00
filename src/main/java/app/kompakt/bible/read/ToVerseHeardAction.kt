/*
 * Takes the reader back to the verse heard: it opens the audio's chapter at the verse the audio
 * reports, or, when that chapter is shown, bumps followTick so the page follows the audio. It writes
 * straight into state holders it shares with the reader screen.
 */
package app.kompakt.bible.read

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.bible.audio.Audio
import kotlin.jvm.functions.Function0

    class ToVerseHeardAction(
    private val inChapter: Boolean,
    private val audio: MutableState<Audio.State>,
    private val heard: MutableState<String?>,
    private val chosen: SnapshotStateList<Int>,
    private val footnote: MutableState<Int?>,
    private val book: MutableState<String>,
    private val chapterNo: MutableIntState,
    private val wantVerse: MutableIntState,
    private val landLast: MutableState<Boolean>,
    private val followTick: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        // Tracking is switched on before either branch, so both the jump and the step leave it
        // enabled.
        Reading.tracking = true
        if (!inChapter) {
            // The chapter heard is rebuilt from the audio position, e.g. book "Ruth" and chapter 2 give
            // "Ruth 2".
            heard.value = audio.value.book + " " + audio.value.chapter
            // maxOf keeps the target verse at least 1, so a reported verse of 0 or below jumps to
            // verse 1.
            goChapter(chosen, footnote, book, chapterNo, wantVerse, landLast,
                audio.value.book, audio.value.chapter, maxOf(1, audio.value.verse))
        } else followTick.intValue++
    }
}
