/*
 * Runs either a Sheet call (classId 0) or a Cell call (any other classId). Both
 * take the same captured title, subtitle, action and content lambda, so the two targets share one
 * argument layout.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambda

class SheetOrCellRestart(
    val title: String,
    val subtitle: String,
    val action: Function0<Unit>,
    val content: ComposableLambda,
    val changed: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                composer.compose { Sheet(title, subtitle, action, content as @Composable ColumnScope.() -> Unit) }
            }
            else -> {
                composer.compose { Cell(title, subtitle, action, content as @Composable () -> Unit) }
            }
        }
    }
}
