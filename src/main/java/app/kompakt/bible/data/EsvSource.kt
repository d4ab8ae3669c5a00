package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.of
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The ESV API as a source of chapters, asked with the reader's own [key]. */
class EsvSource(private val key: () -> String) : Source {
    override fun stamp(): String = TODO("ESV requests come with the online translations")

    /** The chapter as USFM, made from the service's plain text. */
    override fun chapter(book: String, chapter: Int): String {
        val line = ask("text", Online.esvReference(book, null, chapter), TEXT)
        try {
            if (line.responseCode !in 200..299) throw Net.Failure(of(R.string.online_not_in_named, Online.ESV.name), line.responseCode)
            val passages = Json.parseToJsonElement(line.inputStream.bufferedReader().readText()).jsonObject["passages"]
            return usfm(passages?.jsonArray?.firstOrNull()?.jsonPrimitive?.content ?: "", chapter)
        } finally {
            line.disconnect()
        }
    }

    override fun search(reference: String, page: Int): Pair<List<Bible.Hit>, Int> = TODO("ESV requests come with the online translations")

    /**
     * The address of the chapter's recording. The service answers the request, which carries the key,
     * with a redirect to the MP3, which the player then fetches as it is.
     */
    fun audio(book: String, chapter: Int): String {
        val line = ask("audio", Online.esvReference(book, null, chapter), "")
        try {
            val status = try { line.responseCode } catch (e: IOException) { throw Net.Failure(of(R.string.listen_error_reach_crossway), 0) }
            val to = line.getHeaderField("Location")
            if (status !in 300..399 || to == null) throw Net.Failure(of(R.string.listen_error_chapter), status)
            return URL(line.url, to).toString()
        } finally {
            line.disconnect()
        }
    }

    private fun ask(what: String, reference: String, options: String): HttpURLConnection {
        val url = outsideUrl("https://api.esv.org/v3/passage/$what/?q=" + URLEncoder.encode(reference, "UTF-8") + options)
        return (URL(url).openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = false
            connectTimeout = 15000
            readTimeout = 20000
            setRequestProperty("Authorization", "Token " + key())
        }
    }

    companion object {
        // Headings and verse numbers stay in; references, notes and the copyright line are left out.
        private const val TEXT = "&include-passage-references=false&include-footnotes=false&include-short-copyright=false"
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
