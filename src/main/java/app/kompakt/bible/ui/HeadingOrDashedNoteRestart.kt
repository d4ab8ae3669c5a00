/*
 * Runs a single-text composable: Heading for classId 0 and DashedNote for any other classId. Each
 * receives only the captured text and the changed mask with bit 0 set.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

class HeadingOrDashedNoteRestart(
    val text: String,
    val changed: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    /**
     * The Int parameter is never read; the mask comes from the stored changed field, e.g. 2
     * becomes 3.
     */
    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = updateChangedFlags(changed or 1)
                composer.compose { Heading(text) }
            }
            else -> {
                val updateChangedFlags = updateChangedFlags(changed or 1)
                composer.compose { DashedNote(text) }
            }
        }
    }
}
