/*
 * Returns the BarPlace currently held in state, or null, whatever classId is given.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.State

/** Reads the current bar place from [state]. */
class BarPlaceReader(val state: State<*>, val classId: Int) : Function0<BarPlace?> {
    override fun invoke(): BarPlace? {
        return when (classId) {
            0 -> state.value as BarPlace?
            else -> state.value as BarPlace?
        }
    }
}
