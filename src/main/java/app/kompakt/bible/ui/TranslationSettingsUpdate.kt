/*
 * Maps settings values to a copy whose translation is the given id. Every value of which gives the
 * same result, and copy keeps all other fields unchanged.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Translation

/** Settings with [translation] as the one being read. */
internal class TranslationSettingsUpdate(private val translation: Translation, private val which: Int) : (Settings.Values) -> Settings.Values { override fun invoke(values: Settings.Values): Settings.Values {
     return when (which) {
        0 -> values.copy(translation = translation.id)
        1 -> values.copy(translation = translation.id)
        else -> values.copy(translation = translation.id)
    }
} }
