/*
 * Runs one offline-keeping pass for an online translation and mirrors its progress in the shared
 * bibles.keeping map, keyed by id. A full run adds a running entry first, while a due-only refresh
 * stays silent until progress arrives. On success or cancellation the entry is removed. On other
 * failures a due-only run removes it quietly, and a full run keeps an entry carrying the error
 * message.
 */
package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.resources
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import app.kompakt.bible.of

// Resource text, or the bundled English text when no resources are available.
private fun str(id: Int): String =
    resources?.getString(id) ?: Words.English.format(Words.English.strings[Words.English.names[id]] ?: "")

class KeepOfflineJob(
    private val bibles: Bibles,
    private val bible: OnlineBible,
    private val id: String,
    private val want: Kept,
    private val onlyIfDue: Boolean,
) {
    suspend operator fun invoke() {
        try {
            // Due-only refreshes skip the initial progress entry.
            if (!onlyIfDue) bibles.keeping.update {
                // Chapters already held count toward progress only when the stored target matches
                // this one, so switching to a different Kept starts at zero.
                it + (id to bible.keeping().let { k ->
                    Keeping(
                        want,
                        if (k.want == want) k.have else 0,
                        bible.chapters(want).size,
                        true
                    )
                })
            }
            // Publish progress every 20 chapters, at the end, or when no running entry exists.
            bible.keepOffline(want, onlyIfDue = onlyIfDue) { have, total ->
                if (have % 20 == 0 || have == total || bibles.keeping.value[id]?.running != true)
                    bibles.keeping.update { it + (id to Keeping(want, have, total, true)) }
            }
            removeKeeping()
        } catch (c: CancellationException) {
            // Cancelled: drop the entry and pass the cancellation on.
            removeKeeping()
            throw c
        } catch (e: Exception) {
            if (onlyIfDue) removeKeeping()
            else bibles.keeping.update {
                // The stored counts are kept and the error message is attached so the failure can
                // be shown.
                it + (id to bible.keeping().let { k ->
                    Keeping(
                        want,
                        k.have,
                        k.total,
                        k.running,
                        e.message ?: of(R.string.bibles_couldnt_fetch)
                    )
                })
            }
        }
    }

    private fun removeKeeping() = bibles.keeping.update { m -> m - id }
}
