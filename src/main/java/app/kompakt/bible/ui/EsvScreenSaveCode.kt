/*
 * Any failure from the chapter request reaches the caller, which save treats as a code that cannot
 * be confirmed.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.EsvSource

/**
 * Confirm the code works before keeping it, by fetching a passage with it.
 */
suspend fun checkEsvCode(code: String) {
    EsvSource { code }.passage("JHN", "35", 11)
}
