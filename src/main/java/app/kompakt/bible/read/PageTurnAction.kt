/*
 * A Boolean action that passes its captured chosen verses, pages, states, plan day, index and bible to
 * turn. Only the last argument differs: it is true (forward) when classId is 0 and false for any
 * other value.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bible

class PageTurnAction(
    private val chosen: SnapshotStateList<Int>,
    private val pages: ChapterLayout.Pages,
    private val footnote: MutableState<Int?>,
    private val page: MutableIntState,
    private val audio: MutableState<Audio.State>,
    private val book: MutableState<String>,
    private val chapterNo: MutableIntState,
    private val planDay: PlanDay?,
    private val planIndex: Int,
    private val bible: Bible?,
    private val wantVerse: MutableIntState,
    private val landLast: MutableState<Boolean>,
    private val planAt: MutableState<Int>,
    private val classId: Int
) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (this.classId) {
            0 -> {
                // classId 0 is the only case that passes true as turn's final argument.
                turn(
                    chosen,
                    pages,
                    footnote,
                    page,
                    audio,
                    book,
                    chapterNo,
                    planDay,
                    planIndex,
                    bible,
                    wantVerse,
                    landLast,
                    planAt,
                    true
                )
                // The result is always true whatever turn does, so a caller reading it as
                // "handled" always sees the event as consumed.
                true
            }
            else -> {
                // Every classId other than 0, including negative values, ends up here and passes
                // false.
                turn(
                    chosen,
                    pages,
                    footnote,
                    page,
                    audio,
                    book,
                    chapterNo,
                    planDay,
                    planIndex,
                    bible,
                    wantVerse,
                    landLast,
                    planAt,
                    false
                )
                true
            }
        }
    }
}
