/*
 * Stand-in for Crossway's ESV API, which can't be reached here. It answers what the app asks of it,
 * only when the request carries a valid key ("Authorization: Token <key>", a key being 40 hex
 * digits; else 401):
 * - GET /api.esv.org/v3/passage/text/?q=<reference> with {"passages": [text]}, the text in the
 *   service's plain shape (headings on lines of their own, paragraphs indented by two, poetry by four,
 *   "[n]" before verse n), made from the sample USFM kept in stubs/ebible/engbsb/: the whole chapter,
 *   or the verses asked for;
 * - GET /api.esv.org/v3/passage/search/?q=<words>&page-size=<n>&page=<n> with the verses that hold
 *   every word, {"results": [{"reference", "content"}], "total_results", "page", "total_pages"};
 * - GET /api.esv.org/v3/passage/audio/?q=<reference> with a redirect to the chapter's MP3,
 *   GET /audio.esv.org/<BOOK>/<chapter>.mp3, which is silence made as OpenBibleServer makes it.
 * Stubs.start serves it.
 */
package stubs

import app.kompakt.bible.data.Canon
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.net.URLDecoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class EsvServer(private val folder: File = File("stubs/ebible/engbsb")) : HttpHandler {
    override fun handle(exchange: HttpExchange) = exchange.use {
        val path = it.requestURI.path
        if (path.startsWith("/audio.esv.org/")) return@use OpenBibleServer.send(it, OpenBibleServer.silence(OpenBibleServer.SECONDS))
        val key = it.requestHeaders.getFirst("Authorization")?.removePrefix("Token ")
        if (key == null || !key.matches(Regex("[0-9a-f]{40}"))) return@use answer(it, 401, """{"detail":"Invalid token."}""")
        val query = it.requestURI.rawQuery.orEmpty().split('&').associate { p -> p.substringBefore('=') to URLDecoder.decode(p.substringAfter('=', ""), "UTF-8") }
        if (path.endsWith("/search/")) return@use search(it, query)
        val ref = query["q"]?.let(Canon::parse) ?: return@use answer(it, 400, """{"detail":"No passage."}""")
        when (path.removePrefix("/api.esv.org/v3/passage/")) {
            "audio/" -> {
                it.responseHeaders.add("Location", "/audio.esv.org/${ref.book}/${ref.chapter}.mp3")
                it.sendResponseHeaders(302, -1)
            }
            "text/" -> answer(it, 200, buildJsonObject {
                put("query", "${ref.book} ${ref.chapter}")
                put("passages", JsonArray(listOf(JsonPrimitive(text(ref.book, ref.chapter, if (ref.verse > 0) ref.verse..ref.end else IntRange.EMPTY)))))
            }.toString())
            else -> it.sendResponseHeaders(404, -1)
        }
    }

    /** The chapter in the service's plain text shape, from the sample USFM: all of it, or only [verses] when there are any. */
    private fun text(book: String, chapter: Int, verses: IntRange): String {
        val usfm = folder.listFiles()?.firstOrNull { f -> f.name.endsWith("-${book}engbsb.usfm") }?.readText().orEmpty()
        val out = StringBuilder()
        var verse = 0
        for (line in usfm.substringAfter("\\c $chapter\n", "").substringBefore("\\c ").lines()) {
            val marker = line.substringBefore(' ').removePrefix("\\")
            val rest = line.substringAfter(' ', "").replace(Regex("""\\f .*?\\f\*"""), "").replace(Regex("""\\\+?\w+(\*| ?)"""), "").trim()
            if (marker == "v") verse = rest.substringBefore(' ').toIntOrNull() ?: verse
            if (!verses.isEmpty() && verse !in verses) continue
            when {
                marker in setOf("s", "s1", "s2", "d") -> out.append("\n\n").append(rest).append("\n\n")
                marker == "p" -> out.append("\n\n  ").append(rest)
                marker.startsWith("q") -> out.append("\n    ").append(rest)
                marker == "v" -> out.append('[').append(rest.substringBefore(' ')).append("] ").append(rest.substringAfter(' ')).append(' ')
            }
        }
        return out.toString().trim('\n').lines().joinToString("\n") { it.trimEnd() }
    }

    /** The verses of the sample that hold every word of q, a page of them at a time. */
    private fun search(exchange: HttpExchange, query: Map<String, String>) {
        val words = ApiBibleServer.words(query["q"].orEmpty())
        val books = folder.listFiles { f -> f.name.endsWith(".usfm") }.orEmpty().sortedBy { f -> f.name }.associate { f -> f.name.substring(3, 6) to f.readText() }
        val found = ApiBibleServer.verses(books).filter { v -> words.isNotEmpty() && ApiBibleServer.words(v.text).containsAll(words) }
        val size = query["page-size"]?.toIntOrNull() ?: 20
        val page = query["page"]?.toIntOrNull() ?: 1
        answer(exchange, 200, buildJsonObject {
            put("page", page)
            put("total_results", found.size)
            put("results", JsonArray(found.drop((page - 1) * size).take(size).map { v ->
                buildJsonObject { put("reference", "${Canon.name(v.book)} ${v.chapter}:${v.number}"); put("content", v.text) }
            }))
            put("total_pages", (found.size + size - 1) / size)
        }.toString())
    }

    private fun answer(exchange: HttpExchange, status: Int, json: String) {
        val body = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
