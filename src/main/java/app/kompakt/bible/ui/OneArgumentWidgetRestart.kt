/*
 * Reuses one class for four composables that each take a single argument. target holds that
 * argument as Any?, and invoke casts it to the type that the callee named by classId expects.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier

// Restart callback: re-runs IconTile (id 0), DocBlock (id 1), SleepPanel (id 2) or Flourish with the captured argument.
class OneArgumentWidgetRestart(
    val changed: Int,
    val classId: Int,
    val target: Any?,
) : Function2<Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, force: Any?) {
        val composerImpl = composer as ComposerImpl
        // Nothing checks target when the object is built, so a mismatched id and argument shows up
        // as a ClassCastException in the matching branch.
        when (classId) {
            0 -> composerImpl.compose { IconTile(target as @Composable () -> Unit) }
            1 -> composerImpl.compose { DocBlock(target as Doc.Block) }
            2 -> composerImpl.compose { SleepPanel(target as () -> Unit) }
            else -> composerImpl.compose { Flourish(target as Modifier) }
        }
    }
}
