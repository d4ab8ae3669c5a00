/*
 * Builds click actions chosen by which. Case 0 casts the held values to an id and two strings,
 * renames the own Bible and goes back. Any other case reads name as a map of downloads keyed by
 * translation id, and starts a download only when that id is absent.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.BibleApp
import app.kompakt.bible.data.Translation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Saves a renamed own Bible (0), or starts getting a translation that is not under way yet. */
internal class NameBibleAction(private val id: Any?, private val nav: Any?, private val name: MutableState<Any?>, private val short: MutableState<Any?>, private val which: Int) : () -> Unit { override fun invoke() {
    when (which) {
        0 -> {
            val id = id as String
            val name = name.value as String
            val short = short.value as String
            BibleApp.bibles.renameOwn(id, name, short)
            (nav as Nav).back()
        }
        else -> {
            val translation = id as Translation
            if (!(name.value as Map<*, *>).containsKey(translation.id)) {
                // short is reset before the launch and handed to getTranslation. The coroutine
                // runs in nav, which this branch uses as a CoroutineScope.
                short.value = ""
                (nav as CoroutineScope).launch { getTranslation(translation, short) }
            }
        }
    }
} }
