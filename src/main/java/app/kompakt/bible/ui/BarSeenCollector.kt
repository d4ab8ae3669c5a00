/*
 * Stores each visibility value in barSeen under barKey and, when it differs from choice.gave,
 * updates choice and bumps again.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

internal class BarSeenCollector(
    private val barKey: Pair<Int, Int>,
    private val choice: BarChoice,
    private val again: MutableIntState
) : FlowCollector<Boolean>{
    override suspend fun emit(seenNow: Boolean) {
        barSeen[barKey] = seenNow
        // For example, gave false and seenNow true set putRight to true and raise again by one.
        if (choice.gave != seenNow) {
            choice.putRight = seenNow
            again.intValue++
        }
    }
}
