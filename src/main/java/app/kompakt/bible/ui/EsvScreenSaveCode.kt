/*
 * Any failure from the chapter request reaches the caller, which save treats as a code that cannot
 * be confirmed.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.EsvSource
import app.kompakt.bible.data.OnlineCodeLookup

/**
 * Confirm the code works before keeping it, by fetching a passage with it.
 */
suspend fun checkEsvCode(code: String) {
    EsvSource(0, OnlineCodeLookup(code, 0)).chapter("JHN", "35", 11)
}
