/*
 * Settings and saved-items rows. Each reads a MutableState and hands a label, value text and a
 * navigation click to SettingRow or ListRow. Reading state.value while composing makes each row
 * redraw when that state changes.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.kompakt.bible.R
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Saved
import app.kompakt.bible.data.Settings
import app.kompakt.bible.of
import app.kompakt.bible.bibles

/**
 * Shows the current translation's abbreviation, or its raw id when bibles finds no translation for
 * it.
 */
@Composable
fun SettingsTranslationRow(
  settingsState: MutableState<Settings.Values>,
  nav: Nav,
) {
  SettingRow(
    label = of(R.string.settings_translation),
    icon = SettingsPieces.bookIcon,
    value =
      bibles.translation(settingsState.value.translation)?.abbr
        ?: settingsState.value.translation,
    chevron = true,
    onClick = { nav.open(Screen.Translations) },
  )
}

/**
 * The value text counts saved items of kind Highlight, so 3 highlights among 10 saved items shows
 * "3". It shows "0" when the list is empty.
 */
@Composable
fun SavedHighlightsRow(
  savedState: MutableState<List<Saved>>,
  nav: Nav,
) {
  ListRow(
    of(R.string.saved_highlights),
    savedState.value.count { b -> b.kind == Kind.Highlight }.toString(),
    icon = highlightTile as @Composable () -> Unit,
    chevron = true,
    onClick = { nav.open(Screen.SavedList(Kind.Highlight)) },
  )
}

/**
 * Same as the highlights row, but counting Bookmark items and opening the bookmark list.
 */
@Composable
fun SavedBookmarksRow(
  savedState: MutableState<List<Saved>>,
  nav: Nav,
) {
  ListRow(
    of(R.string.saved_bookmarks),
    savedState.value.count { b -> b.kind == Kind.Bookmark }.toString(),
    icon = bookmarkTile as @Composable () -> Unit,
    chevron = true,
    onClick = { nav.open(Screen.SavedList(Kind.Bookmark)) },
  )
}

/**
 * Same again, counting Note items and opening the notes list.
 */
@Composable
fun SavedNotesRow(
  savedState: MutableState<List<Saved>>,
  nav: Nav,
) {
  ListRow(
    of(R.string.saved_notes),
    savedState.value.count { b -> b.kind == Kind.Note }.toString(),
    icon = pencilTile as @Composable () -> Unit,
    chevron = true,
    onClick = { nav.open(Screen.SavedList(Kind.Note)) },
  )
}

@Composable
fun TextSettingsRow(
  settingsState: MutableState<Settings.Values>,
  nav: Nav,
) {
  // A label with no space is shown whole, since substringBefore returns the full string when the
  // delimiter is missing.
  val label = settingsState.value.font.label
  SettingRow(
    label = of(R.string.settings_text),
    icon = SettingsPieces.textIcon,
    // First word of the font's label
    value = label.substringBefore(' '),
    chevron = true,
    onClick = { nav.open(Screen.TextSettings) },
  )
}

/**
 * Shows the added status only when the id "esv" is in the installed set. Otherwise the status is
 * null, and the row always opens the Esv screen.
 */
@Composable
fun EsvRow(
  installedState: MutableState<Set<String>>,
  nav: Nav,
) {
  ListRow(
    "English Standard Version",
    if ("esv" in installedState.value) of(R.string.common_added) else null,
    detail = "ESV · " + of(R.string.translations_online_your_code),
    chevron = true,
    trailingContent = SettingsPieces.speakerIcon,
    onClick = { nav.open(Screen.Esv) },
  )
}
