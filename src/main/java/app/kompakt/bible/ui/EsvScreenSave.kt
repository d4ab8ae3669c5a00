/*
 * Checks the ESV code on the IO dispatcher. Only when the check passes does it store the code, add
 * the ESV translation and mark the code confirmed. A failure puts its message, or a generic one,
 * in status and leaves confirmed unchanged. busy is cleared on either path.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.data.Online
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.kompakt.bible.of

suspend fun save(
        code: androidx.compose.runtime.MutableState<String>,
        status: androidx.compose.runtime.MutableState<String>,
        confirmed: androidx.compose.runtime.MutableState<Boolean>,
        busy: androidx.compose.runtime.MutableState<Boolean>
) {
    runCatching { withContext(Dispatchers.IO) { checkEsvCode(code.value) } }
            .onSuccess {
                BibleApp.settings.esvCode = code.value
                BibleApp.bibles.addOnline(Online.ESV)
                status.value = of(R.string.online_code_confirmed)
                confirmed.value = true
            }
            .onFailure { status.value = it.message ?: of(R.string.online_cannot_check_code) }
    busy.value = false
}
