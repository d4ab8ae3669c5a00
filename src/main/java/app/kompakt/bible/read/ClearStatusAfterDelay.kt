/*
 * Blanks a shown status message and its undo list after a pause.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableState
import app.kompakt.bible.data.Saved

import kotlinx.coroutines.delay

suspend fun clearStatusAfterDelay(
    status: MutableState<String>, undo: MutableState<List<Saved>>
) {
    if (status.value.isNotEmpty()) {
        // Three seconds only for text of at most 40 characters with nothing to undo; otherwise
        // six.
        val plain = undo.value.isEmpty() && status.value.length <= 40
        delay(if (plain) 3000L else 6000L)
        status.value = ""
        undo.value = emptyList<Nothing>()
    }
}
