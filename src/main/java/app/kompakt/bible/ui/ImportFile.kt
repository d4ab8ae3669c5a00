/*
 * Runs bringIn on the IO dispatcher and routes the outcome into state. A translation goes to
 * added, and any thrown error but a cancellation goes to problem as its message, or as a fallback
 * string when the message is null.
 */
package app.kompakt.bible.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.kompakt.bible.R
import app.kompakt.bible.data.Translation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.kompakt.bible.of

/** Reads a chosen file into a translation off the main thread, then reports how it went. */
internal suspend fun importFile(context: Context, uri: Uri, added: MutableState<Translation?>, problem: MutableState<String?>, status: MutableState<String>, busy: MutableState<Boolean>) {
  runCatching { withContext(Dispatchers.IO) { bringIn(context, uri) } }.fold(
    onSuccess = { added.value = it },
    onFailure = { if (it is CancellationException) throw it; problem.value = it.message ?: of(R.string.import_couldnt_read) }
  )
  // These run after success and failure alike, so busy is cleared unless the import was cancelled.
  status.value = ""
  busy.value = false
}
