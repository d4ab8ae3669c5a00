/*
 * Runs a Meter call again with the captured value and modifier. The Int handed to invoke is not
 * read.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class MeterRestart(
    val value: Float,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        composer.compose { Meter(value, modifier) }
    }
}
