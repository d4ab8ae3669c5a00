/*
 * Turns a RemoteBible into the OnlineTranslation that add registers, keyed "api-" plus its id and
 * tied to the API service. Books are kept only when Canon recognises their id and they report at
 * least one chapter. They are then sorted with IndexComparator(6).
 */
package app.kompakt.bible.ui

import app.kompakt.bible.R
import app.kompakt.bible.data.Bibles.IndexComparator
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Html
import app.kompakt.bible.data.Net
import app.kompakt.bible.data.Online
import app.kompakt.bible.data.OnlineBook
import app.kompakt.bible.data.OnlineTranslation
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.data.Service
import app.kompakt.bible.data.collapse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import app.kompakt.bible.of

/** Everything needed to read one Bible later: its books with their chapter counts, and the
 *  copyright line to credit it with. */
suspend fun fetchTranslation(remote: RemoteBible, code: String): OnlineTranslation {
    with(Online) {
        val api = mapOf("api-key" to code.trim())
        // Copyright and book list are separate requests. The book list says how many chapters
        // every book has.
        val info = Json.decodeFromString<JsonElement>(get("https://rest.api.bible/v1/bibles/${remote.id}", api, Service.API)).jsonObject["data"]?.jsonObject
        // Tags become spaces, Html.decode turns entities into characters, and collapse and trim
        // tidy the result, so "<p>A &amp; B</p>" ends as "A & B".
        val copyright = info?.let { str(it, "copyright")?.replace(Regex("<[^>]+>"), " ")?.let(Html::decode)?.collapse()?.trim() }
        val contents = Json.decodeFromString<JsonElement>(get("https://rest.api.bible/v1/bibles/${remote.id}/books?include-chapters=true", api, Service.API)).jsonObject["data"]
        val books = contents?.jsonArray?.mapNotNull { value ->
            val book = value.jsonObject
            val apiBook = str(book, "id") ?: return@mapNotNull null
            val chapters = book["chapters"]?.jsonArray
                    ?.mapNotNull { str(it.jsonObject, "number")?.toIntOrNull() }
                    ?.maxOrNull() ?: 0
            if (chapters == 0 || Canon.book(apiBook) == null) return@mapNotNull null
            OnlineBook(apiBook, Canon.name(apiBook), chapters)
        } ?: emptyList()
        // An empty book list is a failure, so add reports it and stops instead of installing a
        // Bible with no books.
        if (books.isEmpty()) throw Net.Failure(of(R.string.online_no_book_list), 0)
        // The short name falls back to the name's first 10 characters, so a 14-letter name with no
        // abbreviation keeps 10 of them. The credit line falls back to the full name.
        return OnlineTranslation("api-${remote.id}", Service.API, remote.abbr.ifEmpty { remote.name.take(10) },
                remote.name, copyright.orEmpty().ifEmpty { remote.name }, remote.id, books.sortedWith(IndexComparator(6)))
    }
}
