/*
 * Captures a modifier and two flag masks; on invoke it casts the composer back to ComposerImpl and
 * forwards everything to one of two composables, chosen by classId.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

// Restart callback: re-runs Chevron (id 0) or Dotted with the captured arguments.
class ChevronOrDottedRestart(
    val modifier: Modifier,
    val changed: Int,
    val dirty: Int,
    val classId: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, force: Any?) {
        val composerImpl = composer as ComposerImpl
        // Any classId other than 0 runs Dotted, including negative ones.
        when (classId) {
            0 -> composerImpl.compose { Chevron(modifier) }
            else -> composerImpl.compose { Dotted(modifier) }
        }
    }
}
