/*
 * Captures a modifier and two flag masks; on invoke it casts the composer back to ComposerImpl and
 * forwards everything to one of two composables, chosen by $id.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.runtime.updateChangedFlags

// Restart callback: re-runs Chevron (id 0) or Dotted with the captured arguments.
class ChevronOrDottedRestart(
    val `modifier`: Modifier,
    val `$changed`: Int,
    val `$dirty1`: Int,
    val `$id`: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, force: Any?) {
        val `$composer` = composer as ComposerImpl
        val `changed1` = updateChangedFlags(`$changed` or 0b1)
        // Any $id other than 0 runs Dotted, including negative ones.
        when (`$id`) {
            0 -> `$composer`.compose { Chevron(`modifier`) }
            else -> `$composer`.compose { Dotted(`modifier`) }
        }
    }
}
