/*
 * Composes one of four list pieces, casting its arguments to what each branch needs. Click
 * handlers are remembered action objects, so taps reuse one instance until the remember keys
 * change.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.data.Keeping
import app.kompakt.bible.data.Kept
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Translation
import app.kompakt.bible.of

/** The save button of NameBibleScreen (0), a topic row (1), a translation row (2) or a row to get a translation. */
@Suppress("UNCHECKED_CAST")
@Composable
fun NameBibleScreenRows(id: Any?, name: Any?, nav: Any?, short: Any?, which: Int) {
    when (which) {
        0 -> {
            // Only id and nav are keys, but the action reads the name and short states when
            // tapped, so it still sees their latest values.
            val onSave = remember(id, nav) {
                NameBibleAction(id, nav, name as MutableState<Any?>, short as MutableState<Any?>, 0)
            }
            HeaderButton(of(R.string.common_save), true, onSave)
        }
        1 -> {
            val navigator = nav as Nav
            val topic = short as String
            // The trailing text is the size of the list in name, so 12 entries show "12".
            ListRow(label = id as String, value = (name as List<*>).size.toString(), chevron = true,
                onClick = { navigator.open(Screen.Topic(topic)) })
        }
        2 -> {
            val translation = id as Translation
            val navigator = nav as Nav
            // With no online source, a translation is described by its language. An online one
            // shows as kept offline only when a keeping mode is set and have reaches total. For
            // example, 66 of 66 counts as kept, while 65 of 66 or no entry shows online.
            val where = if (translation.online == null) BibleApp.bibles.languageName(translation.language)
            else {
                val keeping = (short as Map<*, *>)[translation.id] as Keeping?
                if (keeping != null && keeping.want != Kept.None && keeping.have >= keeping.total)
                    of(R.string.translations_kept_offline)
                else of(R.string.translations_online)
            }
            val detail = "${translation.abbr} · $where"
            // The reading label shows only on the row whose id matches the translation named in
            // the current settings.
            val start = if (translation.id == ((name as MutableState<*>).value as Settings.Values).translation)
                of(R.string.common_reading) else null
            val end = of(R.string.translations_about_this)
            // Only these two translations carry a badge.
            val badge: (@Composable () -> Unit)? =
                if (translation.id == "engbsb" || translation.id == "esv") { { ListenBadge() } } else null
            val onAbout = remember(nav, translation) { ImportTranslationAction(navigator, translation, 2) }
            // onAbout passes 2 and opens the info screen. onPick passes 3, which falls to the
            // branch that makes this translation current and goes back.
            val onPick = remember(translation, nav) { ImportTranslationAction(navigator, translation, 3) }
            ListRow(label = translation.name, value = start, detail = detail, clickLabel = end,
                onLongClick = onAbout, trailingContent = badge, onClick = onPick)
        }
        else -> {
            val translation = id as Translation
            val progress = name as MutableState<Any?>
            val detail = "${translation.abbr} · ${translation.contents}"
            // Shows the recorded progress text for this id, or the get label when there is none.
            val trailing = (progress.value as Map<*, *>)[translation.id] as String? ?: of(R.string.common_get)
            val onGet = remember(progress, nav, translation) {
                NameBibleAction(translation, nav, progress, short as MutableState<Any?>, 1)
            }
            ListRow(label = translation.name, value = trailing, detail = detail, onClick = onGet)
        }
    }
}
