/*
 * Runs one of a fixed set of writes to a single shared state, with which fixed at construction so
 * each button can hold its own instance. Most cases set null, false, true, an empty string or a
 * panel. Cases 2 and 3 flip the value, so the state must already hold a Boolean or the cast
 * throws.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.BibleApp
import app.kompakt.bible.data.Online

/** Small state edits behind buttons, picked by [which]. */
internal class StateEdits(state: MutableState<*>, private val which: Int) : () -> Unit { @Suppress("UNCHECKED_CAST") private val getting = state as MutableState<Any?>; override fun invoke() {
    when (which) {
        0 -> getting.value = null
        1 -> getting.value = null
        2 -> getting.value = !(getting.value as Boolean)
        3 -> getting.value = !(getting.value as Boolean)
        4 -> getting.value = ""
        5 -> getting.value = null
        6 -> getting.value = ""
        7 -> getting.value = Panel.Audio
        8 -> getting.value = Panel.Sleep
        9 -> getting.value = null
        10 -> getting.value = null
        11 -> getting.value = null
        12 -> getting.value = null
        13 -> getting.value = null
        14 -> getting.value = null
        15 -> getting.value = false
        16 -> getting.value = false
        17 -> getting.value = null
        18 -> getting.value = null
        19 -> getting.value = null
        20 -> getting.value = null
        21 -> getting.value = null
        22 -> getting.value = true
        23 -> {
            // Adds the ESV as an online translation and marks it added.
            BibleApp.bibles.addOnline(Online.ESV)
            getting.value = true
        }
        24 -> getting.value = false
        25 -> getting.value = null
        26 -> getting.value = false
        27 -> getting.value = false
        28 -> getting.value = true
        else -> getting.value = false
    }
} }
