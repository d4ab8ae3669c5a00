package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.of
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The ESV API as a source of chapters, asked with the reader's own [key]. */
class EsvSource(private val key: () -> String) : Source {
    /** The ESV has one edition and the service tells of none, so there is no stamp to check. */
    override fun stamp(): String = ""

    /** The chapter as USFM, made from the service's plain text. */
    override fun chapter(book: String, chapter: Int): String = passage(book, null, chapter)

    /** [want]ed verses of the chapter ("35", "1-5"), or all of it when null, as USFM. */
    fun passage(book: String, want: String?, chapter: Int): String {
        val body = Online.get(address("text", Online.esvReference(book, want, chapter)) + TEXT, sign(), Service.ESV)
        val passages = Json.parseToJsonElement(body).jsonObject["passages"]?.jsonArray
        val text = passages?.firstOrNull()?.jsonPrimitive?.content
            ?: throw Net.Failure(of(R.string.online_not_in_named, Online.ESV.name), 0)
        return usfm(text, chapter)
    }

    /** Page [page] (1 for the first) of the verses that hold the words of [reference], with how many there are in all. */
    override fun search(reference: String, page: Int): Pair<List<Bible.Hit>, Int> {
        val body = Online.get(address("search", reference) + "&page-size=$PAGE&page=" + page.coerceAtLeast(1), sign(), Service.ESV)
        val found = Json.parseToJsonElement(body).jsonObject
        val hits = found["results"]?.jsonArray.orEmpty().mapNotNull {
            val hit = it.jsonObject
            hit["reference"]?.jsonPrimitive?.content?.let(Canon::parse)?.let { ref -> Bible.Hit(ref, hit["content"]?.jsonPrimitive?.content.orEmpty(), null) }
        }
        return hits to (found["total_results"]?.jsonPrimitive?.intOrNull ?: hits.size)
    }

    /**
     * The address of the chapter's recording. The service answers the request, which carries the key,
     * with a redirect to the MP3, which the player then fetches as it is.
     */
    fun audio(book: String, chapter: Int): String {
        val connection = ask("audio", Online.esvReference(book, null, chapter), "")
        try {
            val status = try { connection.responseCode } catch (e: IOException) { throw Net.Failure(of(R.string.listen_error_reach_crossway), 0) }
            val to = connection.getHeaderField("Location")
            if (status !in 300..399 || to == null) throw Net.Failure(of(R.string.listen_error_chapter), status)
            return URL(connection.url, to).toString()
        } finally {
            connection.disconnect()
        }
    }

    private fun ask(what: String, reference: String, options: String): HttpURLConnection =
        (URL(outsideUrl(address(what, reference) + options)).openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = false
            connectTimeout = 15000
            readTimeout = 20000
            sign().forEach { (name, value) -> setRequestProperty(name, value) }
        }

    private fun address(what: String, q: String) = "https://api.esv.org/v3/passage/$what/?q=" + URLEncoder.encode(q, "UTF-8")

    /** The key as the service takes it. */
    private fun sign() = mapOf("Authorization" to "Token " + key())

    companion object {
        // Headings and verse numbers stay in; references, notes and the copyright line are left out.
        private const val TEXT = "&include-passage-references=false&include-footnotes=false&include-short-copyright=false"
        private const val PAGE = 20
        private val VERSE = Regex("""\[(\d+)]\s*""")

        /**
         * USFM for [chapter] from the service's text: a line that starts flush and has no verse number is
         * a heading, a line indented by four or more is poetry, any other a paragraph; "[n]" starts verse n.
         */
        private fun usfm(text: String, chapter: Int): String = buildString {
            append("\\c ").append(chapter).append('\n')
            for (line in text.lines()) {
                val body = line.trim()
                if (body.isEmpty()) continue
                val indent = line.length - line.trimStart().length
                append(when {
                    indent == 0 && !VERSE.containsMatchIn(body) -> "\\s1 "
                    indent >= 4 -> "\\q1 "
                    else -> "\\p "
                })
                append(VERSE.replace(body) { "\\v " + it.groupValues[1] + " " }).append('\n')
            }
        }
    }
}
