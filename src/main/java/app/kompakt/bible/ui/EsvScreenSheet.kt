/*
 * Picks the ESV sheet's buttons from the sheet number. Numbered ListenAndEsvActions and StateEdits
 * values decide what each button does. The read button in the first sheet and the cancel button in
 * the other are the ones given true as their second argument.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.R
import app.kompakt.bible.of

class EsvScreenSheet(
        private val nav: Nav,
        private val confirmed: androidx.compose.runtime.MutableState<Boolean>,
        private val sheet: Int
) : @Composable (androidx.compose.foundation.layout.ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: androidx.compose.foundation.layout.ColumnScope) {
        // Sheet 0 follows a confirmed code; any other asks whether to remove it.
        if (sheet == 0) {
            BigButton(of(R.string.online_esv_read), true, onClick = ListenAndEsvActions(nav, confirmed, 2))
            BigButton(of(R.string.common_done), onClick = ListenAndEsvActions(nav, confirmed, 3))
        } else {
            BigButton(of(R.string.common_remove), onClick = ListenAndEsvActions(nav, confirmed, 4))
            BigButton(of(R.string.common_cancel), true, onClick = StateEdits(confirmed, 24))
        }
    }
}
