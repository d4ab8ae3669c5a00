/*
 * Caps one turn's motion at 1500 ms. On timeout the block is cancelled, and the call still returns
 * normally.
 */
package app.kompakt.bible.ui

import kotlinx.coroutines.withTimeoutOrNull

/**
 * Run one turn's motion under a settle timeout, so a turn that never settles
 * is cancelled instead of being left running.
 */
internal suspend inline fun pagedLazyColumnTurn(crossinline block: suspend () -> Unit) {
    withTimeoutOrNull(1500L) { block() }
}
