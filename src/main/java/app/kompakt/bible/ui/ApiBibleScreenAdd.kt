/*
 * Installs the chosen API.Bible versions one after another in a single coroutine. Each translation
 * is fetched on the IO dispatcher and registered with the app's Bible list. adding holds the id in
 * progress, status carries the running message, and firstAdded and addedNow report what ended up
 * installed. busy is cleared on both the finishing and the failing path.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.data.RemoteBible
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.kompakt.bible.of
import app.kompakt.bible.many
import app.kompakt.bible.resources
import android.icu.text.ListFormatter
import java.util.Locale

/**
 * Add each chosen Bible fetched from API.Bible, in turn, reporting progress in the status
 * line. Stops at the first one that cannot be added.
 */
fun add(
        scope: CoroutineScope,
        busy: MutableState<Boolean>,
        adding: MutableState<String?>,
        status: MutableState<String>,
        code: MutableState<String>,
        firstAdded: MutableState<String>,
        addedNow: MutableState<List<String>>,
        bibles: List<RemoteBible>
) {
    scope.launch {
        // Short labels collected as each version installs, for the completion message.
        val done = mutableListOf<String>()
        bibles.forEachIndexed { index, remote ->
            // The short name where there is one.
            val dense = remote.abbr.ifEmpty { remote.name }
            adding.value = remote.id
            // The counter as well as the name when there are several.
            status.value = if (bibles.size > 1) of(R.string.online_adding_numbered, dense, index + 1, bibles.size)
            else of(R.string.online_adding_named, dense)
            runCatching { withContext(Dispatchers.IO) { fetchTranslation(remote, code.value) } }
                    .onSuccess {
                        BibleApp.bibles.addOnline(it)
                        // Only the first success sets firstAdded, to the translation id "api-"
                        // plus the remote id.
                        if (done.isEmpty()) firstAdded.value = it.id
                        done += it.abbr
                    }
                    .onFailure {
                        status.value = of(R.string.online_cannot_add, dense, it.message ?: "")
                        adding.value = null
                        busy.value = false
                        // Versions installed before the failure are still reported. With nothing
                        // added, addedNow keeps its old value.
                        if (done.isNotEmpty()) addedNow.value = done
                        // Leaves the whole coroutine, so the Bibles later in the list are never
                        // tried.
                        return@launch
                    }
        }
        adding.value = null
        // For two added Bibles this picks the plural form, filled with both labels joined by
        // andList.
        status.value = many(R.plurals.online_names_added, done.size, andList(done))
        addedNow.value = done
        busy.value = false
    }
}

/** [items] as one phrase in the app's language, such as "A, B and C". */
fun andList(items: List<String>): String =
        ListFormatter.getInstance(resources?.configuration?.locales?.get(0) ?: Locale.getDefault()).format(items)
