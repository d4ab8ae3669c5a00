/*
 * Click action for a translation row. An installed translation becomes the reading translation and
 * the reader opens. Otherwise a download is launched in scope, unless its id is already in busy.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.data.Translation
import kotlinx.coroutines.CoroutineScope
import app.kompakt.bible.settings
import kotlinx.coroutines.launch

class TranslationRowClick(
  private val installed: Boolean,
  private val nav: Nav,
  private val translation: Translation,
  private val scope: CoroutineScope,
  private val busy: MutableState<Map<String, String?>>,
  private val error: MutableState<String?>,
) : () -> Unit {
  override operator fun invoke() {
    if (installed) {
      settings.update { it.copy(translation = translation.id) }
      nav.read()
    } else {
      if (translation.id !in busy.value) {
        // error is set to an empty string before the install starts. The install sets it again
        // only if it fails.
        error.value = ""
        scope.launch { installTranslation(translation, error) }
      }
    }
  }
}
