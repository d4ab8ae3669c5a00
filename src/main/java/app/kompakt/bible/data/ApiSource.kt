package app.kompakt.bible.data

import app.kompakt.bible.SimpleLambdas
import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** API.Bible's [bible] as a source of chapters, asked with the reader's own [key]. */
class ApiSource(private val bible: String, private val key: () -> String) : Source {
    /** When the Bible was last changed there, so that kept chapters are fetched again after it. */
    override fun stamp(): String = with(Online) { str(ask(""), "updatedAt") }.orEmpty()

    /** The chapter as USFM, made from the service's HTML. */
    override fun chapter(book: String, chapter: Int): String {
        val content = with(Online) { str(ask("/chapters/$book.$chapter$HTML"), "content") }.orEmpty()
        return "\\c $chapter\n" + Html.usfm(content) { SimpleLambdas(6)(it) as Html.Act? }
    }

    /** Page [page] (1 for the first) of the verses that hold the words of [reference], with how many there are in all. */
    override fun search(reference: String, page: Int): Pair<List<Bible.Hit>, Int> {
        val found = ask("/search?query=" + URLEncoder.encode(reference, "UTF-8") + "&limit=$PAGE&offset=" + (page.coerceAtLeast(1) - 1) * PAGE)
        val hits = found["verses"]?.jsonArray.orEmpty().mapNotNull {
            val verse = with(Online) { str(it.jsonObject, "id") }.orEmpty().split('.')
            val ref = if (verse.size == 3) Ref(verse[0], verse[1].toIntOrNull() ?: 0, verse[2].toIntOrNull() ?: 0) else null
            ref?.let { r -> Bible.Hit(r, with(Online) { str(it.jsonObject, "text") }.orEmpty(), null) }
        }
        return hits to (found["total"]?.jsonPrimitive?.intOrNull ?: hits.size)
    }

    /** The "data" of what the service answers at [path] under the Bible. */
    private fun ask(path: String): JsonObject =
        Json.parseToJsonElement(Online.get("https://rest.api.bible/v1/bibles/$bible$path", mapOf("api-key" to key().trim()), Service.API))
            .jsonObject["data"]?.jsonObject ?: JsonObject(emptyMap())

    private companion object {
        // Headings, notes and verse numbers come with the text; chapter numbers don't.
        const val HTML = "?content-type=html&include-notes=true&include-titles=true&include-chapter-numbers=false&include-verse-numbers=true&include-verse-spans=false"
        const val PAGE = 20
    }
}
