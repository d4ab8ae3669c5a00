/*
 * Runs a quiet check of the code held in state. A blank code is ignored; otherwise look starts
 * with saved set to false, so only the found list is refreshed.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.RemoteBible

suspend fun checkCode(
        code: androidx.compose.runtime.MutableState<String>,
        focus: androidx.compose.ui.focus.FocusManager,
        scope: kotlinx.coroutines.CoroutineScope,
        busy: androidx.compose.runtime.MutableState<Boolean>,
        status: androidx.compose.runtime.MutableState<String>,
        found: androidx.compose.runtime.MutableState<List<RemoteBible>>,
        offer: androidx.compose.runtime.MutableState<List<RemoteBible>?>
) {
    if (code.value.isNotBlank()) look(focus, scope, busy, status, found, offer, code.value, false)
}
