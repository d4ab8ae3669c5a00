/*
 * Runs the bible's word search, capped at 500 hits, on the default dispatcher. A thrown error
 * becomes a null result plus a message in problem.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.data.Bible
import app.kompakt.bible.resources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Word search, off the main thread; a failure is reported through [problem] and gives null. */
suspend fun searchWords(bible: Bible, words: String, problem: MutableState<String?>): Pair<List<Bible.Hit>, Int>? {
    return withContext(Dispatchers.Default) {
        // problem is only written when the search throws. A successful search leaves it untouched.
        runCatching { bible.search(words, limit = 500) }.onFailure {
            // The exception's own message is preferred, and the find_couldnt_search string is used
            // only when that message is null.
            problem.value = it.message ?: run {
                val res = resources
                // Without app resources, fall back to the built-in English strings.
                if (res == null) {
                    Words.English.format(Words.English.strings[Words.English.names[R.string.find_couldnt_search]] ?: "")
                } else {
                    res.getString(R.string.find_couldnt_search)
                }
            }
        }.getOrNull()
    }
}
