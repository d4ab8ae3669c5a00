/*
 * Calls bibles.install for the translation id. On any Throwable, error gets a problem-with text
 * built from the abbreviation and the exception message, or the download-failed text when the
 * message is null.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.R
import app.kompakt.bible.data.Translation
import app.kompakt.bible.of
import app.kompakt.bible.bibles

// Downloads a translation; a failure is reported in error.
suspend fun getTranslation(
  t: Translation,
  error: MutableState<in String>,
) {
  try {
    bibles.install(t.id)
  } catch (x: Throwable) {
    error.value =
      of(
        R.string.translations_problem_with,
        t.abbr,
        x.message ?: of(R.string.translations_download_failed),
      )
  }
}
