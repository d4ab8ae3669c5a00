/*
 * Runs a StatusLine call again with the captured text and status.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl

class StatusLineRestart(
    val text: String,
    val status: Int,
    val changed: Int,
    val defaults: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        composer.compose { StatusLine(text, status) }
    }
}
