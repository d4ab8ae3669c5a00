/*
 * Holds a checked state and one flag mask. When invoked, it redraws one of three small composables
 * picked by $id, passing the normalized mask first and checked last.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

// Restart callback: re-runs CalralinSwitch (id 0), Arrow (id 1) or RoundKey with the captured arguments.
class SwitchArrowOrKeyRestart(
    val `$changed`: Int,
    val `$id`: Int,
    val `checked`: Boolean,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, force: Any?) {
        val `$composer` = composer as ComposerImpl
        val `changed1` = updateChangedFlags(`$changed` or 0b1)
        when (`$id`) {
            0 -> `$composer`.compose { CalralinSwitch(`checked`) }
            // Every id other than 0 and 1 falls through to RoundKey.
            1 -> `$composer`.compose { Arrow(`checked`) }
            else -> `$composer`.compose { RoundKey(`checked`) }
        }
    }
}
