/*
 * Fills a paged list from captured translations and states. Id 0 adds one LanguageRow per
 * translation. Id 1 lays out the translations screen: installed bibles, ways to add one, English
 * downloads, and other. Both public constructors feed the one private field set, so state, state2,
 * state3 and extra mean different things per id. extra holds either the language name or a names
 * map. The unchecked casts in invoke hold only when each constructor passes states of the types
 * its branch expects.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Translation
import kotlinx.coroutines.CoroutineScope
import app.kompakt.bible.bibles

@Suppress("UNCHECKED_CAST")
class TranslationListItems private constructor(
  private val classId: Int,
  private val translations: List<Translation>,
  private val nav: Nav,
  private val state: MutableState<*>,
  private val coroutineScope: CoroutineScope,
  private val installed: MutableState<*>,
  private val extra: Any?,
  private val state2: MutableState<*>,
  private val state3: MutableState<*>,
) : Function1<PagedScope, Unit> {

  /**
   * Builds the id 1 variant. state goes both to LightReadingRow and to each EnglishRow, state2 to
   * ImportBibleRow and state3 to EnglishRow.
   */
  constructor(
    translations: List<Translation>,
    state: MutableState<*>,
    installed: MutableState<*>,
    names: Map<*, *>,
    nav: Nav,
    state2: MutableState<*>,
    state3: MutableState<*>,
    coroutineScope: CoroutineScope,
  ) : this(1, translations, nav, state, coroutineScope, installed, names, state2, state3)

  // Rows of the language screen
  constructor(
    translations: List<Translation>,
    nav: Nav,
    busy: MutableState<*>,
    coroutineScope: CoroutineScope,
    installed: MutableState<*>,
    name: String,
    settingsState: MutableState<*>,
    error: MutableState<*>,
  ) : this(0, translations, nav, busy, coroutineScope, installed, name, settingsState, error)

  override fun invoke(paged: PagedScope) {
    when (classId) {
      0 -> {
        val busy = state as MutableState<Map<String, String?>>
        val installedIds = installed as MutableState<Set<String>>
        val name = extra as String
        val settingsState = state2 as MutableState<Settings.Values>
        val error = state3 as MutableState<String?>
        for (translation in translations) {
          // Each row is keyed by its translation id.
          paged.item(translation.id) {
            LanguageRow(translation, nav, busy, coroutineScope, installedIds, name, settingsState, error)
          }
        }
      }
      else -> {
        val installedIds = installed as MutableState<Set<String>>
        paged.item("note") { LightReadingRow(state) }
        paged.item("on-h", SettingsPieces.readyHeading)
        // Installed ids are ordered by position in translations, then by name. With translations
        // [a, b] and installed {b, a}, the order is a, b. An id missing from translations gets
        // index -1, so it sorts first.
        installedIds.value
          .sortedWith(
            compareBy<String> { id -> translations.indexOfFirst { it.id == id } }
              .thenBy { id -> translations.firstOrNull { it.id == id }?.name },
          )
          .forEach { id ->
            val item = bibles.translation(id) ?: return@forEach
            val names = extra as Map<*, *>
            // The "on-" prefix keeps these keys apart from fixed keys such as "esv" or "note".
            paged.item("on-${item.id}") { ImportBibleRow(item, names, nav, state2) }
          }
        paged.item("add-h", SettingsPieces.addHeading)
        paged.item("esv") { EsvRow(installedIds, nav) }
        paged.item("api") { ApiRow(nav) }
        paged.item("own") { OwnRow(nav) }
        // Only English translations not yet installed are offered. The header goes in only when at
        // least one remains, so an empty section shows nothing.
        val english =
          translations.filter { availableTranslation ->
            availableTranslation.language == "English" && availableTranslation.id !in installedIds.value
          }
        if (english.isNotEmpty()) {
          paged.item("en-h", SettingsPieces.freeHeading)
        }
        english.forEach { translation ->
          paged.item("en-${translation.id}") {
            EnglishRow(translation, state3, coroutineScope, state)
          }
        }
        paged.item("other") { OtherRow(translations, nav) }
      }
    }
  }
}
