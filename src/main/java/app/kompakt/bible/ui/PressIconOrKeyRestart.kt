/*
 * Runs a PressIcon call for classId 0, or a Key call for any other classId, passing the
 * captured label, click action and content lambda.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambda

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
                composer.compose { PressIcon(label, onClick, content as @Composable () -> Unit) }
            }
            else -> {
                composer.compose { Key(label, onClick, content as @Composable () -> Unit) }
            }
        }
    }
}
