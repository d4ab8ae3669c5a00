/*
 * Wraps action as a no-argument function whose result depends on classId. Ids 0 and 3 return a
 * field of the BarPlace that action yields, or null when it yields none. Ids 1 and 2 change the
 * sleep timer before running action and return Unit. All higher ids run action and return true.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.BibleApp
import app.kompakt.bible.audio.Audio

/**
 * Ids 0 and 3 read the bar place; 1 stops the sleep timer, 2 starts it;
 * 4 and up just run [action] and report it handled.
 */
class BarAndSleepActions(val action: Function0<*>, val classId: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (classId) {
            0 -> {
                val place = action() as BarPlace?
                place?.canBack
            }
            1 -> {
                BibleApp.instance
                val audio = BibleApp.audio
                audio.sleeper?.cancel(null)
                val state = audio.state
                // The state is replaced with a copy rather than changed in place, so readers of
                // audio.state see a new value. This happens after any sleeper has been cancelled.
                state.value = state.value.copy(sleepAt = null, sleepChapter = false)
                action()
                Unit
            }
            2 -> {
                BibleApp.instance
                // Starts the sleep timer before action runs, mirroring id 1, which cancels it
                // first.
                BibleApp.audio.sleep(null)
                action()
                Unit
            }
            3 -> {
                val place = action() as BarPlace?
                place?.more
            }
            4 -> {
                action()
                true
            }
            else -> {
                action()
                true
            }
        }
    }
}
