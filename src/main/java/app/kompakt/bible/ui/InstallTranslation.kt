/*
 * Calls bibles.install for the translation id. On any Throwable but a cancellation, error gets the
 * exception message, or a download-failed text when the message is null.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.R
import app.kompakt.bible.data.Translation
import app.kompakt.bible.of
import app.kompakt.bible.bibles
import kotlinx.coroutines.CancellationException

suspend fun installTranslation(t: Translation, error: MutableState<String?>) {
  try {
    bibles.install(t.id)
  } catch (x: Throwable) {
    if (x is CancellationException) throw x
    error.value = x.message ?: of(R.string.translations_download_failed)
  }
}
