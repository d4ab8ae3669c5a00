/*
 * Runs BackSlot for classId 0 or DevotionalScreen for any other classId, each with the captured
 * flag.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl

// The target is a back action for BackSlot and a Nav for DevotionalScreen.
class BackSlotOrDevotionalRestart(
    val target: Any,
    val flag: Boolean,
    val changed: Int,
    val defaults: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                composer.compose { BackSlot(target as () -> Unit, flag) }
            }
            else -> {
                // Casting target to Nav throws ClassCastException if the stored object is a back
                // action, so classId and the type of target must agree.
                composer.compose { DevotionalScreen(target as Nav, flag) }
            }
        }
    }
}
