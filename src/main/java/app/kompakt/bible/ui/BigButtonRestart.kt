/*
 * Keeps every BigButton argument, and replays the call when invoked. The
 * button is drawn again with the same text, style and handler.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

// Restart callback: re-runs BigButton with the captured arguments.
class BigButtonRestart(
    val text: String,
    val primary: Boolean,
    val modifier: Modifier,
    val enabled: Boolean,
    val onClick: () -> Unit,
    val changed: Int,
    val dirty: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, force: Any?) {
        val composerImpl = composer as ComposerImpl
        composerImpl.compose { BigButton(text, primary, modifier, enabled, onClick) }
    }
}
