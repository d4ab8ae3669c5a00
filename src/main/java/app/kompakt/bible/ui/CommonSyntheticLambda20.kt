/*
 * Runs BackSlot for classId 0 or DevotionalScreen for any other classId, each with the captured
 * flag and defaults mask.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.ComposerImpl
import kotlin.UnsignedKt
import androidx.compose.runtime.updateChangedFlags

// The target is a back action for BackSlot and a Nav for DevotionalScreen.
class CommonSyntheticLambda20(
    val target: Any,
    val flag: Boolean,
    val changed: Int,
    val defaults: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = updateChangedFlags(changed or 1)
                // The defaults mask is passed through unchanged, while changed gets bit 0 set, so
                // 2 becomes 3.
                CommonKt.BackSlot(target as Function0<*>, flag, composer, updateChangedFlags, defaults)
            }
            else -> {
                val updateChangedFlags = updateChangedFlags(changed or 1)
                // Casting target to Nav throws ClassCastException if the stored object is a back
                // action, so classId and the type of target must agree.
                UnsignedKt.DevotionalScreen(target as Nav, flag, composer, updateChangedFlags, defaults)
            }
        }
    }
}
