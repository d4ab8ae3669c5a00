/*
 * Stores ProgressBlock's five strings, its progress value and its click handler. invoke calls
 * ProgressBlock again with the same values and a mask that has bit 0 set.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

// Restart callback: re-runs ProgressBlock with the captured arguments.
class ProgressBlockRestart(
    val title: String,
    val subtitle: String,
    val detail: String,
    val note: String,
    val status: String,
    val progress: Float,
    val onClick: () -> Unit,
    val changed: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, force: Any?) {
        val composerImpl = composer as ComposerImpl
        // ProgressBlock takes a single mask, so no dirty is captured or passed.
        val changed1 = updateChangedFlags(changed or 0b1)
        composerImpl.compose { ProgressBlock(title, subtitle, detail, note, status, progress, onClick) }
    }
}
