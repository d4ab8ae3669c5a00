/*
 * A Boolean action that passes its captured states, plan day, index, bible and list to step. It
 * picks the second-to-last argument from classId: true for 0, false otherwise. The last argument
 * is always false.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bible

class ReaderScreenStepLambda22(
    private val state: MutableState<Audio.State>,
    private val state1: MutableState<String>,
    private val state2: MutableIntState,
    private val day: PlanDay?,
    private val index: Int,
    private val bible: Bible?,
    private val list: SnapshotStateList<Int>,
    private val state3: MutableState<Int?>,
    private val state4: MutableIntState,
    private val state5: MutableState<Boolean>,
    private val state6: MutableState<Int>,
    private val classId: Int
) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (this.classId) {
            0 -> {
                // Only classId 0 passes true as step's twelfth argument; the thirteenth is false
                // in both branches.
                step(
                    state,
                    state1,
                    state2,
                    day,
                    index,
                    bible,
                    list,
                    state3,
                    state4,
                    state5,
                    state6,
                    true,
                    false
                )
                // The result is always true, whatever step does.
                true
            }
            else -> {
                // Any classId other than 0 passes false for both trailing arguments.
                step(
                    state,
                    state1,
                    state2,
                    day,
                    index,
                    bible,
                    list,
                    state3,
                    state4,
                    state5,
                    state6,
                    false,
                    false
                )
                true
            }
        }
    }
}
