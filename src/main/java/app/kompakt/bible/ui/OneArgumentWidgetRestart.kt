/*
 * Reuses one class for four composables that each take a single argument. target holds that
 * argument as Any?, and invoke casts it to the type that the callee named by $id expects.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.runtime.updateChangedFlags

// Restart callback: re-runs IconTile (id 0), DocBlock (id 1), SleepPanel (id 2) or Flourish with the captured argument.
class OneArgumentWidgetRestart(
    val `$changed`: Int,
    val `$id`: Int,
    val `target`: Any?,
) : Function2<Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, force: Any?) {
        val `$composer` = composer as ComposerImpl
        val `changed1` = updateChangedFlags(`$changed` or 0b1)
        // Nothing checks target when the object is built, so a mismatched id and argument shows up
        // as a ClassCastException in the matching branch.
        when (`$id`) {
            0 -> `$composer`.compose { IconTile(`target` as @Composable () -> Unit) }
            1 -> `$composer`.compose { DocBlock(`target` as Doc.Block) }
            2 -> `$composer`.compose { SleepPanel(`target` as () -> Unit) }
            else -> `$composer`.compose { Flourish(`target` as Modifier) }
        }
    }
}
