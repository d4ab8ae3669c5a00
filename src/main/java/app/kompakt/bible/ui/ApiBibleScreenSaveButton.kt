/*
 * Draws a header button labelled with the common save string. Its action is an ApiBibleSaveAction
 * built from the same code, busy, status, found and offer states, focus manager and scope, so
 * pressing it works on the state the rest of the API.Bible screen shares.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.R
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.of

class ApiBibleScreenSaveButton(
        private val code: androidx.compose.runtime.MutableState<String>,
        private val busy: androidx.compose.runtime.MutableState<Boolean>,
        private val status: androidx.compose.runtime.MutableState<String>,
        private val found: androidx.compose.runtime.MutableState<List<RemoteBible>>,
        private val offer: androidx.compose.runtime.MutableState<List<RemoteBible>?>,
        private val focus: androidx.compose.ui.focus.FocusManager,
        private val scope: kotlinx.coroutines.CoroutineScope
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        HeaderButton(
                of(R.string.common_save),
                true,
                ApiBibleSaveAction(code, busy, status, found, offer, focus, scope)
        )
    }
}

/**
 * Saves the API.Bible code: one check at a time, and only for a code that isn't blank. Focus is
 * cleared, the screen marked busy and told the code is being checked, and look does the rest.
 */
class ApiBibleSaveAction(
        private val code: androidx.compose.runtime.MutableState<String>,
        private val busy: androidx.compose.runtime.MutableState<Boolean>,
        private val status: androidx.compose.runtime.MutableState<String>,
        private val found: androidx.compose.runtime.MutableState<List<RemoteBible>>,
        private val offer: androidx.compose.runtime.MutableState<List<RemoteBible>?>,
        private val focus: androidx.compose.ui.focus.FocusManager,
        private val scope: kotlinx.coroutines.CoroutineScope
) : () -> Unit {
    override fun invoke() {
        if (busy.value || code.value.isBlank()) return
        focus.clearFocus()
        busy.value = true
        status.value = of(R.string.online_esv_checking)
        look(focus, scope, busy, status, found, offer, code.value)
    }
}
