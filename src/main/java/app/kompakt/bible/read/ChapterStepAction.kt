/*
 * A Boolean action that passes its captured states, plan day, index, bible and chosen verses to step.
 * It picks the second-to-last argument from classId: true (forward) for 0, false otherwise. The last
 * argument is always false.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bible

class ChapterStepAction(
    private val audio: MutableState<Audio.State>,
    private val book: MutableState<String>,
    private val chapterNo: MutableIntState,
    private val planDay: PlanDay?,
    private val planIndex: Int,
    private val bible: Bible?,
    private val chosen: SnapshotStateList<Int>,
    private val footnote: MutableState<Int?>,
    private val wantVerse: MutableIntState,
    private val landLast: MutableState<Boolean>,
    private val planAt: MutableState<Int>,
    private val classId: Int
) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (this.classId) {
            0 -> {
                // Only classId 0 passes true as step's twelfth argument; the thirteenth is false
                // in both branches.
                step(
                    audio,
                    book,
                    chapterNo,
                    planDay,
                    planIndex,
                    bible,
                    chosen,
                    footnote,
                    wantVerse,
                    landLast,
                    planAt,
                    true,
                    false
                )
                // The result is always true, whatever step does.
                true
            }
            else -> {
                // Any classId other than 0 passes false for both trailing arguments.
                step(
                    audio,
                    book,
                    chapterNo,
                    planDay,
                    planIndex,
                    bible,
                    chosen,
                    footnote,
                    wantVerse,
                    landLast,
                    planAt,
                    false,
                    false
                )
                true
            }
        }
    }
}
