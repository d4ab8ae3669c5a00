/*
 * Checks an API.Bible code by fetching its Bible list off the main thread. On success it stores
 * the trimmed code both in memory settings and sealed in preferences, then publishes the filtered
 * and sorted list to found. When saved is true the status reports confirmation and offer receives
 * the popular versions that are not yet installed. look itself returns at once, because all of the
 * work runs in the launched coroutine.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.kompakt.bible.BibleApp
import app.kompakt.bible.SimpleLambdas
import app.kompakt.bible.R
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.data.Sealed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.kompakt.bible.of

/**
 * Check the (API.Bible) code, listing what it can fetch. With `saved = false` the status
 * stays empty and no versions are offered.
 */
fun look(
        focus: FocusManager,
        scope: CoroutineScope,
        busy: MutableState<Boolean>,
        status: MutableState<String>,
        found: MutableState<List<RemoteBible>>,
        offer: MutableState<List<RemoteBible>?>,
        checked: String,
        saved: Boolean = true
) {
    scope.launch {
        // Any exception, including a rejected code, becomes a failure whose message, or a generic
        // one, goes to status; found and offer keep their old values.
        runCatching { withContext(Dispatchers.IO) { fetchBibles(checked) } }
                .onSuccess {
                    // The code is only kept once a lookup with it succeeds.
                    BibleApp.settings.apiOpen = checked.trim()
                    BibleApp.settings.prefs.edit().putString("apiCode", Sealed.seal(checked.trim())).apply()
                    // Each version is listed once, by name. Openly licensed ones and those
                    // already on the phone, matched by abbreviation or name, are left out.
                    val installed = BibleApp.bibles.catalog.flatMap {
                        listOf(ApiBibles.norm(it.abbr), ApiBibles.norm(it.name))
                    }.toSet()
                    val listed = it.filterNot { it.open || ApiBibles.norm(it.abbr) in installed || ApiBibles.norm(it.name) in installed }
                            .distinctBy { ApiBibles.norm(it.name) }
                            .sortedWith(compareBy({ SimpleLambdas(25)(it) as Int }, { SimpleLambdas(26)(it) as String }))
                    found.value = listed
                    status.value = if (saved) of(R.string.online_code_confirmed) else ""
                    // The popular versions not yet added, offered when the code has just been saved.
                    if (saved) {
                        offer.value = listed
                                .filter { ApiBibles.popular(it) && "api-${it.id}" !in BibleApp.bibles.installed.value }
                    }
                }
                .onFailure { status.value = it.message ?: of(R.string.online_cannot_check_code) }
        // Runs after both branches, so busy is cleared even when the lookup fails.
        busy.value = false
    }
}
