/*
 * A Boolean action that passes its captured list, pages, states, plan day, index and bible to
 * turn. Only the last argument differs: it is true when classId is 0 and false for any other
 * value.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bible

class ReaderScreenTurnLambda20(
    private val list: SnapshotStateList<Int>,
    private val pages: ChapterLayout.Pages,
    private val state: MutableState<Int?>,
    private val state1: MutableIntState,
    private val state2: MutableState<Audio.State>,
    private val state3: MutableState<String>,
    private val state4: MutableIntState,
    private val day: PlanDay?,
    private val index: Int,
    private val bible: Bible?,
    private val state5: MutableIntState,
    private val state6: MutableState<Boolean>,
    private val state7: MutableState<Int>,
    private val classId: Int
) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (this.classId) {
            0 -> {
                // classId 0 is the only case that passes true as turn's final argument.
                turn(
                    list,
                    pages,
                    state,
                    state1,
                    state2,
                    state3,
                    state4,
                    day,
                    index,
                    bible,
                    state5,
                    state6,
                    state7,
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
                    list,
                    pages,
                    state,
                    state1,
                    state2,
                    state3,
                    state4,
                    day,
                    index,
                    bible,
                    state5,
                    state6,
                    state7,
                    false
                )
                true
            }
        }
    }
}
