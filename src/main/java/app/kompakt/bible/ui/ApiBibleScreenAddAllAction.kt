/*
 * Click action that sets offer to null and then starts add for the whole list. The offer is
 * therefore cleared before the sequential installs begin reporting their progress through status.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.RemoteBible

class ApiBibleScreenAddAllAction(
        private val list: List<RemoteBible>,
        private val offer: androidx.compose.runtime.MutableState<List<RemoteBible>?>,
        private val scope: kotlinx.coroutines.CoroutineScope,
        private val busy: androidx.compose.runtime.MutableState<Boolean>,
        private val adding: androidx.compose.runtime.MutableState<String?>,
        private val status: androidx.compose.runtime.MutableState<String>,
        private val code: androidx.compose.runtime.MutableState<String>,
        private val firstAdded: androidx.compose.runtime.MutableState<String>,
        private val addedNow: androidx.compose.runtime.MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        offer.value = null
        // add launches its own coroutine and returns at once.
        add(scope, busy, adding, status, code, firstAdded, addedNow, list)
    }
}
