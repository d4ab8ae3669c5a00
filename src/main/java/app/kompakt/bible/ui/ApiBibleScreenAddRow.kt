/*
 * Draws one list row for a remote Bible, labelled with its name and showing its abbreviation as
 * the dense text. A Bible counts as installed when "api-" plus its id is in the installed set, the
 * same id fetchTranslation gives a new translation. The click action receives that flag along with
 * the shared add state.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.R
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.read.ApiBibleRowAction
import app.kompakt.bible.of

class ApiBibleScreenAddRow(
        private val bible: RemoteBible,
        private val nav: Nav,
        private val scope: kotlinx.coroutines.CoroutineScope,
        private val installed: androidx.compose.runtime.MutableState<Set<String>>,
        private val adding: androidx.compose.runtime.MutableState<String?>,
        private val busy: androidx.compose.runtime.MutableState<Boolean>,
        private val status: androidx.compose.runtime.MutableState<String>,
        private val code: androidx.compose.runtime.MutableState<String>,
        private val firstAdded: androidx.compose.runtime.MutableState<String>,
        private val addedNow: androidx.compose.runtime.MutableState<List<String>>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ListRow(
                label = bible.name,
                value = when {
                    "api-${bible.id}" in installed.value -> of(R.string.common_added)
                    // Checked after installed, so a Bible that has just finished shows as added
                    // even before adding is cleared.
                    adding.value == bible.id -> of(R.string.online_adding)
                    else -> of(R.string.common_add)
                },
                detail = bible.abbr,
                emphasized = "api-${bible.id}" in installed.value,
                onClick = ApiBibleRowAction("api-${bible.id}" in installed.value, nav, bible, scope, busy, adding, status, code, firstAdded, addedNow)
        )
    }
}
