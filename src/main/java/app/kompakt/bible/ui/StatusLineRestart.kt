/*
 * Runs a StatusLine call again with the captured text, status and defaults mask. It forces the
 * call by ORing bit 0 into the stored changed mask, so 0 becomes 1.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

class StatusLineRestart(
    val text: String,
    val status: Int,
    val changed: Int,
    val defaults: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        val updateChangedFlags = updateChangedFlags(changed or 1)
        composer.compose { StatusLine(text, status) }
    }
}
