/*
 * A no-argument action that calls goChapter with the captured list, the five states and the pair
 * split into pair.first and pair.second.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class ReaderScreenCharsLambda14(
    private val pair: Pair<String, Int>,
    private val list: SnapshotStateList<Int>,
    private val state: MutableState<Int?>,
    private val state1: MutableState<String>,
    private val state2: MutableIntState,
    private val state3: MutableIntState,
    private val state4: MutableState<Boolean>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        // Every classId branch makes the same call, so classId never changes what happens.
        when (this.classId) {
            0 -> goChapter(list, state, state1, state2, state3, state4, pair.first, pair.second)
            1 -> goChapter(list, state, state1, state2, state3, state4, pair.first, pair.second)
            2 -> goChapter(list, state, state1, state2, state3, state4, pair.first, pair.second)
            else -> goChapter(list, state, state1, state2, state3, state4, pair.first, pair.second)
        }
    }
}
