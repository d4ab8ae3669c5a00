/*
 * Runs a single-text composable: Heading for classId 0 and DashedNote for any other classId. Each
 * receives only the captured text.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl

class HeadingOrDashedNoteRestart(
    val text: String,
    val changed: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    /**
     * The Int parameter is never read.
     */
    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                composer.compose { Heading(text) }
            }
            else -> {
                composer.compose { DashedNote(text) }
            }
        }
    }
}
