/*
 * Draws one translation row on the language screen: name, status text, subtitle and, when
 * installed, an about-this note that opens the translation's info. Clicks go to
 * TranslationRowClick, which selects or downloads the translation.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.kompakt.bible.R
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Translation
import kotlinx.coroutines.CoroutineScope
import app.kompakt.bible.of

@Composable
fun LanguageRow(
  translation: Translation,
  nav: Nav,
  busy: MutableState<Map<String, String?>>,
  scope: CoroutineScope,
  installed: MutableState<Set<String>>,
  name: String,
  settingsState: MutableState<Settings.Values>,
  error: MutableState<String?>,
) {
  val has = translation.id in installed.value
  // Native name is shown only where it differs from the language's name
  val style =
    listOfNotNull(
      translation.native?.takeIf { it != name },
      translation.contents,
    ).joinToString(" · ")
  ListRow(
    translation.name,
    when {
      // Status is checked in order: a busy entry comes first, even when its mapped text is null.
      // Then comes the reading mark, then no text for an installed translation, and otherwise get.
      translation.id in busy.value -> busy.value[translation.id]
      translation.id == settingsState.value.translation -> of(R.string.common_reading)
      has -> null
      else -> of(R.string.common_get)
    },
    detail = style,
    clickLabel = if (has) of(R.string.translations_about_this) else null,
    onLongClick = if (has) remember(nav, translation) { { nav.openInfo(translation) } } else null,
    onClick =
      remember(has, translation, nav, busy, scope) {
        TranslationRowClick(has, nav, translation, scope, busy, error)
      },
  )
}
