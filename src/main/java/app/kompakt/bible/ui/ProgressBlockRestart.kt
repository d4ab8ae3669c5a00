/*
 * Stores ProgressBlock's five strings, its progress value and its click handler. invoke calls
 * ProgressBlock again with the same values.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl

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
        composerImpl.compose { ProgressBlock(title, subtitle, detail, note, status, progress, onClick) }
    }
}
