/*
 * Captures a label and a click handler so that either Sliders or CheckButton can be called again
 * with the composer passed to invoke. Only classId decides which one runs.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl

// Restart callback: re-runs Sliders (id 0) or CheckButton with the captured arguments.
class SlidersOrCheckButtonRestart(
    val label: String,
    val onClick: () -> Unit,
    val changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, force: Any?) {
        val composerImpl = composer as ComposerImpl
        when (classId) {
            0 -> composerImpl.compose { Sliders(label, onClick) }
            else -> composerImpl.compose { CheckButton(label, onClick) }
        }
    }
}
