/*
 * Keeps every BigButton argument plus its two flag masks, and replays the call when invoked. The
 * button is drawn again with the same text, style and handler.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.runtime.updateChangedFlags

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
        // Only changed gets bit 0 set; dirty is forwarded as captured.
        val changed1 = updateChangedFlags(changed or 0b1)
        composerImpl.compose { BigButton(text, primary, modifier, enabled, onClick) }
    }
}
