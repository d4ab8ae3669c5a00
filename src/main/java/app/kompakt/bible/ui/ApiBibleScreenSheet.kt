/*
 * Sheet content for the offered popular versions. The primary button adds them all. With exactly
 * one Bible its label uses the names string; otherwise a plural resource gets the count, so 3
 * Bibles picks the plural form filled with 3. A second button, labelled choose-myself, runs
 * StateEdits on the offer state.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.R
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.of
import app.kompakt.bible.many

class ApiBibleScreenSheet(
        private val list: List<RemoteBible>,
        private val names: String,
        private val scope: kotlinx.coroutines.CoroutineScope,
        private val offer: androidx.compose.runtime.MutableState<List<RemoteBible>?>,
        private val busy: androidx.compose.runtime.MutableState<Boolean>,
        private val adding: androidx.compose.runtime.MutableState<String?>,
        private val status: androidx.compose.runtime.MutableState<String>,
        private val code: androidx.compose.runtime.MutableState<String>,
        private val firstAdded: androidx.compose.runtime.MutableState<String>,
        private val addedNow: androidx.compose.runtime.MutableState<List<String>>
) : @Composable (androidx.compose.foundation.layout.ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: androidx.compose.foundation.layout.ColumnScope) {
        // The offered popular versions, added together in one go.
        BigButton(
                label = if (list.size == 1) of(R.string.online_api_add_one, names)
                else many(R.plurals.online_api_add_all, list.size, list.size),
                filled = true,
                onClick = ApiBibleScreenAddAllAction(list, offer, scope, busy, adding, status, code, firstAdded, addedNow)
        )
        // Passes the same offer state the add-all action clears.
        BigButton(of(R.string.online_choose_myself), onClick = StateEdits(offer, 20))
    }
}
