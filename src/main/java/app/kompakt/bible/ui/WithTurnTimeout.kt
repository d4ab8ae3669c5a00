/*
 * Runs suspending work, silently abandoning it after 1500 milliseconds.
 */
package app.kompakt.bible.ui

import kotlinx.coroutines.withTimeoutOrNull

private suspend fun withTurnTimeout(work: suspend () -> Unit) {
    withTimeoutOrNull(1500) {
        work()
    }
}
