/*
 * Turns the search query into a topic and gathers that topic's verses from the open bible. When
 * the open bible is online, a second bible fills in verses the open one lacks. The lookup runs on
 * the default dispatcher, and any exception gives null.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.BibleApp
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.OnlineBible
import app.kompakt.bible.data.Topics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Looks the query up in the topic index: the topic's names and its verses, or null when
 *  nothing is found. Off the main thread. */
suspend fun findTopicHits(state: MutableState<String>, bible: Bible): Pair<List<String>, List<Bible.Hit>>? {
    return withContext(Dispatchers.Default) {
    runCatching {
        // The query is first passed through topicInOwnWords, and the raw query is used when that
        // returns null.
        Topics.about(topicInOwnWords(state.value) ?: state.value)?.let { topic ->
            // Where you're reading comes first; the reference bible fills the verses this one lacks.
            val reference = if (bible is OnlineBible) BibleApp.bibles.bible("engbsb") else null
            val names = topic.first.map { name -> topicName(name) }
            // References with blank or missing text in both bibles are dropped. If every reference
            // is dropped, the result is null even though a topic was found.
            val hits = topic.second.mapNotNull { ref ->
                val text = bible.chapter(ref.book, ref.chapter)?.text(ref)?.takeIf { it.isNotBlank() }
                when {
                    // Verses from the open bible carry a null label, while fallback verses are
                    // labelled "BSB".
                    text != null -> Bible.Hit(ref, text, null)
                    reference != null -> reference.chapter(ref.book, ref.chapter)?.text(ref)
                        ?.takeIf { it.isNotBlank() }?.let { Bible.Hit(ref, it, "BSB") }
                    else -> null
                }
            }
            (names to hits).takeIf { hits.isNotEmpty() }
        }
    }.getOrNull()
    }
}
