/*
 * Holds a checked state. When invoked, it redraws one of three small composables picked by
 * classId, passing checked on.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl

// Restart callback: re-runs CalralinSwitch (id 0), Arrow (id 1) or RoundKey with the captured arguments.
class SwitchArrowOrKeyRestart(
    val changed: Int,
    val classId: Int,
    val checked: Boolean,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, force: Any?) {
        val composerImpl = composer as ComposerImpl
        when (classId) {
            0 -> composerImpl.compose { CalralinSwitch(checked) }
            // Every id other than 0 and 1 falls through to RoundKey.
            1 -> composerImpl.compose { Arrow(checked) }
            else -> composerImpl.compose { RoundKey(checked) }
        }
    }
}
