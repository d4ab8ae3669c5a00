/*
 * Toggles reader audio. While playback is active, it stops playback and, if tracking was following
 * the chapter on screen, moves the reader to the verse that was playing. Otherwise it starts
 * playback at the current book, chapter and verse at the speed set in values, and turns tracking
 * on. Status text goes to status, using the built-in English strings when resources is null.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Saved
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Translation
import app.kompakt.bible.resources

// The listen (audio) control of the reader.
class ReaderAudioAction(
    private val bible: Bible,
    private val audio: State<Audio.State>,
    private val book: MutableState<String>,
    private val chapter: MutableIntState,
    private val chosen: SnapshotStateList<Int>,
    private val footnote: MutableState<Int?>,
    private val wantVerse: MutableIntState,
    private val landLast: MutableState<Boolean>,
    private val status: MutableState<String>,
    private val values: State<Settings.Values>,
    private val undo: MutableState<List<Saved>>
) : () -> Unit {
    override fun invoke() {
        if (audio.value.active) {
            // The verse is read before stop() is called. It stays 0 unless tracking is on and the
            // playing book and chapter match the screen; for example, playing John 3:16 while John
            // 3 is shown gives 16, and goChapter then moves to that verse.
            val wasVerse = if (Reading.tracking &&
                audio.value.book == book.value &&
                audio.value.chapter == chapter.intValue
            ) audio.value.verse else 0
            BibleApp.audio.stop()
            if (wasVerse > 0) {
                goChapter(chosen, footnote, book, chapter, wantVerse, landLast, book.value, chapter.intValue, wasVerse)
            }
        } else {
            // When the book has no audio, the method only sets the message and returns, so
            // playback never starts and tracking is left unchanged.
            if (!Audio.hasAudio(book.value)) {
                // Without resources, use the built-in English strings.
                val res = resources
                status.value = if (res == null) {
                    Words.English.format(
                        Words.English.strings[Words.English.names[R.string.reader_no_audio_for_book]] ?: ""
                    )
                } else {
                    res.getString(R.string.reader_no_audio_for_book)
                }
                return
            }
            BibleApp.audio.play(book.value, chapter.intValue, wantVerse.intValue, values.value.audioSpeed)
            Reading.tracking = true
            // The notice is skipped only for "engbsb", or for "esv" with a non-blank esvCode. Any
            // other id shows the message with the translation's abbreviation, or the raw id when
            // the lookup gives null, and also empties undo.
            if (bible.id != "engbsb" && (bible.id != "esv" || BibleApp.settings.esvCode.isBlank())) {
                val name = BibleApp.bibles.translation(bible.id)?.abbr ?: bible.id
                val args = arrayOf<Any>(name)
                val res = resources
                status.value = if (res == null) {
                    Words.English.format(
                        Words.English.strings[Words.English.names[R.string.reader_no_recording_hearing_bsb]] ?: "",
                        *args
                    )
                } else {
                    res.getString(R.string.reader_no_recording_hearing_bsb, *args)
                }
                undo.value = emptyList()
            }
        }
    }
}
