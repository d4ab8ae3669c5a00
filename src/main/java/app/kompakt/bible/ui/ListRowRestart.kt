/*
 * Each time invoke runs, ListRow is called again with its eleven captured arguments, using the
 * composer that invoke receives.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl

// Restart callback: re-runs ListRow with the captured arguments.
class ListRowRestart(
    val title: String,
    val subtitle: String,
    val leading: @Composable () -> Unit,
    val selected: Boolean,
    val value: String,
    val enabled: Boolean,
    val detail: String,
    val note: String,
    val onClick: () -> Unit,
    val trailing: @Composable () -> Unit,
    val onSecondaryClick: () -> Unit,
    val changed: Int,
    val changedRest: Int,
    val dirty: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(composer: Any?, force: Any?) {
        val composerImpl = composer as ComposerImpl
        composerImpl.compose { ListRow(title, subtitle, leading, selected, value, enabled, detail, note, onClick, trailing, onSecondaryClick) }
    }
}
