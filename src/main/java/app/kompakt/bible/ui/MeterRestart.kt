/*
 * Runs a Meter call again with the captured value, modifier and defaults mask. The Int handed to
 * invoke is not read, and the mask comes from changed with bit 0 set.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.runtime.updateChangedFlags

class MeterRestart(
    val value: Float,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        val updateChangedFlags = updateChangedFlags(changed or 1)
        composer.compose { Meter(value, modifier) }
    }
}
