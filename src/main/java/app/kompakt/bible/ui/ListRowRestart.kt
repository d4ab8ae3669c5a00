/*
 * Each time invoke runs, ListRow is called again with its eleven captured arguments and three
 * masks, using the composer that invoke receives.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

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
        // Bit 0 is set only on the first mask; the second mask is normalized without it.
        val changed1 = updateChangedFlags(changed or 0b1)
        // ListRow has more parameters than one mask holds, so the flags for its later arguments
        // arrive in changedRest and go through the same normalization.
        val changed2 = updateChangedFlags(changedRest)
        composerImpl.compose { ListRow(title, subtitle, leading, selected, value, enabled, detail, note, onClick, trailing, onSecondaryClick) }
    }
}
