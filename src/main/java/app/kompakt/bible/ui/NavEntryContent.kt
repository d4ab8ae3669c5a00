/*
 * Draws one home-screen control chosen by fragment: a search icon, a settings entry or a list row.
 * Each control opens a search or settings destination through nav. Titles come either from of or
 * from localized.
 */
package app.kompakt.bible.ui

import android.content.res.Resources

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.of
import app.kompakt.bible.resources

// the string for [id]; without attached resources it comes from the built-in English table
private fun localized(id: Int): String {
    val res: Resources? = resources
    return if (res == null) {
        // names maps the resource id to a key and strings maps that key to text. The text is
        // formatted with no arguments.
        val found = Words.English.strings[Words.English.names[id]] as String?
        Words.English.format(found ?: "", arrayOf<Any?>())
    } else {
        res.getString(id)
    }
}

class NavEntryContent(
    private val nav: Nav, private val fragment: Int
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // fragment is fixed per instance, so each instance always draws the same branch.
        when (fragment) {
            0 -> {
                // remember(nav) keeps the same click lambda across recompositions until nav
                // changes.
                PressIcon(of(R.string.common_search), remember(nav) { ({ nav.openSearch() }) }, KIcons.Magnify)
                Sliders(of(R.string.common_settings), remember(nav) { ({ nav.openSettings() }) })
            }

            1 -> PressIcon(
                localized(R.string.common_search), remember(nav) { ({ nav.openSearch() }) }, KIcons.Magnify
            )

            // Fragment 2 gives the sources-and-licences row, which opens Nav.SOURCES. Fragment 3
            // gives the coffee row, which opens Nav.COFFEE.
            2, 3 -> ListRow(
                if (fragment == 2) localized(R.string.about_sources_licences) else localized(R.string.coffee_title),
                chevron = true,
                onClick = remember(
                    nav
                ) { ({ nav.openSettings(if (fragment == 2) Nav.SOURCES else Nav.COFFEE) }) })

            // The three whens share one index. For example, 5 yields help_title, HelpArt and
            // Nav.HELP, and 7 yields the coffee trio.
            4, 5, 6, 7 -> SettingRow(
                when (fragment) {
                    4 -> localized(R.string.settings_side_keys); 5 -> localized(R.string.help_title); 6 -> localized(R.string.about_title); else -> localized(
                    R.string.coffee_title
                )
                }, when (fragment) {
                    4 -> KeysArt; 5 -> HelpArt; 6 -> AboutArt; else -> CoffeeArt
                },
                onClick = remember(
                    nav
                ) {
                    {
                        nav.openSettings(
                            when (fragment) {
                                4 -> Nav.SIDE; 5 -> Nav.HELP; 6 -> Nav.ABOUT; else -> Nav.COFFEE
                            }
                        )
                    }
                })

            // Fragment 8 opens the API key screen. Every other value, including negatives and 9
            // upward, falls to the own-file row.
            8 -> ListRow(
                of(R.string.translations_api_bible_more),
                chevron = true,
                detail = of(R.string.translations_api_bible_your_code),
                onClick = remember(nav) { ({ nav.openSettings(Nav.API_KEY) }) })

            else -> ListRow(
                of(R.string.translations_own_file),
                chevron = true,
                detail = of(R.string.translations_own_file_formats),
                onClick = remember(nav) { ({ nav.openSettings(Nav.OWN_FILE) }) })
        }
    }
}
