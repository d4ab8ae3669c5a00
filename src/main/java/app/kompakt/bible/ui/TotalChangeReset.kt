/*
 * Uses lastTotal[0] as a remembered total, where 0 means nothing has been recorded yet.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableIntState

// Drops the extra padding when the item total changes after it was first
// recorded.
class TotalChangeReset(private val lastTotal: IntArray, private val total: Int, private val extra: MutableIntState) {
    suspend operator fun invoke() {
            // 0 to 50 only records; 50 to 60 clears extra.
            if (lastTotal[0] != 0 && lastTotal[0] != total) extra.intValue = 0
            lastTotal[0] = total
        }
}
