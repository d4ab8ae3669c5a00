/*
 * Runs either a CommonKt.Sheet call (classId 0) or a ResultKt.Cell call (any other classId). Both
 * take the same captured title, subtitle, action and content lambda, so the two targets share one
 * argument layout.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambda
import kotlin.ResultKt
import androidx.compose.runtime.updateChangedFlags

class CommonSyntheticLambda15(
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
                // changed or 1 sets the force bit, so 0 becomes 1 before the mask goes through
                // updateChangedFlags.
                val updateChangedFlags = updateChangedFlags(changed or 1)
                CommonKt.Sheet(title, subtitle, action, content, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = updateChangedFlags(changed or 1)
                ResultKt.Cell(title, subtitle, action, content, composer, updateChangedFlags)
            }
        }
    }
}
