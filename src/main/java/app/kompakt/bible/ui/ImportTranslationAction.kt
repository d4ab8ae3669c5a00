/*
 * Chooses between two navigations by which: 0 to 2 show the translation's info screen, and any
 * other value updates settings with it and pops the screen.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.BibleApp
import app.kompakt.bible.data.Translation

/** Opens a translation's info, or makes it the one being read and goes back. */
internal class ImportTranslationAction(private val nav: Nav, private val translation: Translation, private val which: Int) : () -> Unit { override fun invoke() {
    when (which) {
        0 -> nav.open(Screen.TranslationInfo(translation.id))
        1 -> nav.open(Screen.TranslationInfo(translation.id))
        2 -> nav.open(Screen.TranslationInfo(translation.id))
        else -> {
            BibleApp.settings.update(TranslationSettingsUpdate(translation, 2))
            nav.back()
        }
    }
} }
