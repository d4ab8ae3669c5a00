/*
 * Reacts to an audio event by moving the reader either to the verse the audio reports or one verse
 * step forward. It writes straight into state holders it shares with the reader screen.
 */
package app.kompakt.bible.read

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.bible.audio.Audio
import kotlin.jvm.functions.Function0

    // The reader's states: titleState the chapter heard, chapters the chosen verses, loading the open
    // footnote, error the book, chapterIndex the chapter, verseIndex the verse to land on, scrollState
    // whether to land on the last page, verseStep the count that has the page follow the audio.
    class ReaderScreenActionLambda(
    private val advanceVerse: Boolean,
    private val audioState: MutableState<Audio.State>,
    private val titleState: MutableState<String?>,
    private val chapters: SnapshotStateList<Int>,
    private val loading: MutableState<Int?>,
    private val error: MutableState<String>,
    private val chapterIndex: MutableIntState,
    private val verseIndex: MutableIntState,
    private val scrollState: MutableState<Boolean>,
    private val verseStep: MutableIntState,
) : Function0<Unit> {
    override fun invoke() {
        // Tracking is switched on before either branch, so both the jump and the step leave it
        // enabled.
        Reading.tracking = true
        if (!advanceVerse) {
            // The title is rebuilt from the audio position, e.g. book "Ruth" and chapter 2 give
            // "Ruth 2".
            titleState.value = audioState.value.book + " " + audioState.value.chapter
            // maxOf keeps the target verse at least 1, so a reported verse of 0 or below jumps to
            // verse 1.
            goChapter(chapters, loading, error, chapterIndex, verseIndex, scrollState,
                audioState.value.book, audioState.value.chapter, maxOf(1, audioState.value.verse))
        } else verseStep.intValue++
    }
}
