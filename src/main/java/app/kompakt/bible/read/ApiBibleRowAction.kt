/*
 * Handles a tap on a remote Bible. If it is already marked as an API translation, its info screen
 * opens. Otherwise it is added through the API.Bible screen's add, using the captured scope and screen
 * state holders.
 */
package app.kompakt.bible.read

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.ui.Nav
import app.kompakt.bible.ui.Screen
import app.kompakt.bible.ui.add

import kotlinx.coroutines.CoroutineScope

    class ApiBibleRowAction(
    private val isApi: Boolean,
    private val nav: Nav,
    private val bible: RemoteBible,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val adding: MutableState<String?>,
    private val status: MutableState<String>,
    private val code: MutableState<String>,
    private val firstAdded: MutableState<String>,
    private val addedNow: MutableState<List<String>>,
) : Function0<Unit> {
    override fun invoke() {
        if (isApi) {
            // The info screen key is the bible id with "api-" in front, so id "abc" opens
            // "api-abc".
            nav.open(Screen.TranslationInfo("api-" + bible.id))
        } else add(scope, busy, adding, status, code, firstAdded, addedNow, listOf(bible))
    }
}
