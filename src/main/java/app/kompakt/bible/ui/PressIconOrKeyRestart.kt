/*
 * Runs a PressIcon call for classId 0, or a Key call for any other classId, passing the
 * captured label, click action and content lambda with the stored changed mask.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags

class PressIconOrKeyRestart(
    val label: String,
    val onClick: Function0<Unit>,
    val content: ComposableLambda,
    val changed: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                // Both branches force the call by ORing bit 0 into changed, so changed 4 is passed
                // on as 5.
                val updateChangedFlags = updateChangedFlags(changed or 1)
                composer.compose { PressIcon(label, onClick, content as @Composable () -> Unit) }
            }
            else -> {
                val updateChangedFlags = updateChangedFlags(changed or 1)
                composer.compose { Key(label, onClick, content as @Composable () -> Unit) }
            }
        }
    }
}
