/*
 * Drives one search pass for the screen. It records the query, clears results when the query is
 * too short or no bible is open, waits, and then fills topics and results in turn while searching
 * is true.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Topics
import kotlinx.coroutines.delay

/** One search for the whole screen: after a short pause, the topic search and then the
 *  word search for the current query. */
suspend fun runSearch(
    query: MutableState<String>,
    bible: Bible?,
    results: MutableState<Pair<List<Bible.Hit>, Int>?>,
    topics: MutableState<Pair<List<String>, List<Bible.Hit>>?>,
    searching: MutableState<Boolean>,
    problem: MutableState<String?>
) {
    // Keep the latest query at top level.
    app.kompakt.bible.ui.query = query.value
    // For example, " a" trims to one character, so both results are cleared and no search runs.
    if (query.value.trim().length < 2 || bible == null) {
        results.value = null; topics.value = null; searching.value = false; return
    }
    // delay is cancellable, so a caller that cancels during the pause leaves searching and problem
    // unchanged.
    delay(450)
    searching.value = true; problem.value = null
    // The topic lookup finishes before the word search starts, so the two run one after the other.
    topics.value = findTopicHits(query, bible)
    // The word search receives the text from Topics.wordsToFind rather than the raw query.
    val words = Topics.wordsToFind(query.value)
    results.value = searchWords(bible, words, problem)
    searching.value = false
}
