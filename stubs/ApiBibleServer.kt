/*
 * Stand-in for API.Bible (rest.api.bible), which can't be reached here. It answers what the app asks
 * of it, only when the request carries the key it holds ("api-key: <KEY>"; else 401), for the few
 * versions listed in VERSIONS, whose text is the sample USFM kept in stubs/ebible/{folder}/:
 * - GET /rest.api.bible/v1/bibles?language=<code> lists them, with their copyright lines;
 * - GET /rest.api.bible/v1/bibles/{id} tells of one, with its copyright as HTML and when it changed;
 * - GET /rest.api.bible/v1/bibles/{id}/books?include-chapters=true lists its books and chapters
 *   (a version with no folder has none);
 * - GET /rest.api.bible/v1/bibles/{id}/chapters/{BOOK}.{n}?content-type=html gives the chapter as
 *   HTML made from the USFM: a div per paragraph or heading with the USFM marker as its class, a
 *   span of class "v" with data-number before each verse, a span per character style and note;
 *   a chapter the sample lacks gets 404;
 * - GET /rest.api.bible/v1/bibles/{id}/search?query=<words>&limit=<n>&offset=<n> finds the verses
 *   that hold every word.
 * Stubs.start serves it.
 */
package stubs

import app.kompakt.bible.data.Canon
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.net.URLDecoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ApiBibleServer(private val folder: File = File("stubs/ebible")) : HttpHandler {
    /** A version the stand-in serves: its text is the USFM in [folder], none when null. */
    class Version(val id: String, val folder: String?, val abbreviation: String, val name: String, val copyright: String, val updatedAt: String)

    /** One verse of a sample text, as plain words. */
    class Verse(val book: String, val chapter: Int, val number: Int, val text: String)

    override fun handle(exchange: HttpExchange) = exchange.use {
        if (it.requestHeaders.getFirst("api-key") != KEY) return@use answer(it, 401, buildJsonObject { put("statusCode", 401); put("message", "Invalid API key") })
        val query = it.requestURI.rawQuery.orEmpty().split('&').associate { p -> URLDecoder.decode(p.substringBefore('='), "UTF-8") to URLDecoder.decode(p.substringAfter('=', ""), "UTF-8") }
        val path = it.requestURI.path.removePrefix("/rest.api.bible/v1/bibles").trim('/').split('/').filter { p -> p.isNotEmpty() }
        if (path.isEmpty()) return@use answer(it, 200, data(JsonArray(VERSIONS.filter { v -> query["language"] in listOf(null, "eng") }.map(::about))))
        val version = VERSIONS.firstOrNull { v -> v.id == path[0] } ?: return@use it.sendResponseHeaders(404, -1)
        val books = version.folder?.let { f -> File(folder, f).listFiles { file -> file.name.endsWith(".usfm") } }.orEmpty().sortedBy { f -> f.name }
            .associate { f -> f.name.substring(3, 6) to f.readText() }
        when (path.getOrNull(1)) {
            null -> answer(it, 200, data(about(version)))
            "books" -> answer(it, 200, data(buildJsonArray {
                for ((code, usfm) in books) add(buildJsonObject {
                    put("id", code)
                    put("name", Canon.name(code))
                    if (query["include-chapters"] == "true") put("chapters", buildJsonArray {
                        add(buildJsonObject { put("id", "$code.intro"); put("number", "intro") })
                        for (n in 1..(CHAPTER.findAll(usfm).maxOfOrNull { c -> c.groupValues[1].toInt() } ?: 0)) add(buildJsonObject { put("id", "$code.$n"); put("number", "$n") })
                    })
                })
            }))
            "chapters" -> {
                val code = path.getOrNull(2)?.substringBefore('.')
                val n = path.getOrNull(2)?.substringAfter('.')?.toIntOrNull()
                val usfm = books[code]?.takeIf { u -> n != null && Regex("""\\c $n\s""").containsMatchIn(u) } ?: return@use it.sendResponseHeaders(404, -1)
                answer(it, 200, data(buildJsonObject {
                    put("id", "$code.$n")
                    put("reference", "${Canon.name(code!!)} $n")
                    put("content", html(usfm.substringAfter("\\c $n\n").substringBefore("\\c "), "$code $n", query["include-notes"] == "true"))
                }))
            }
            "search" -> {
                val words = words(query["query"].orEmpty())
                val found = verses(books).filter { v -> words.isNotEmpty() && words(v.text).containsAll(words) }
                val offset = query["offset"]?.toIntOrNull() ?: 0
                val limit = query["limit"]?.toIntOrNull() ?: 10
                answer(it, 200, data(buildJsonObject {
                    put("query", query["query"])
                    put("total", found.size)
                    put("verses", JsonArray(found.drop(offset).take(limit).map { v ->
                        buildJsonObject { put("id", "${v.book}.${v.chapter}.${v.number}"); put("reference", "${Canon.name(v.book)} ${v.chapter}:${v.number}"); put("text", v.text) }
                    }))
                }))
            }
            else -> it.sendResponseHeaders(404, -1)
        }
    }

    private fun about(v: Version) = buildJsonObject {
        put("id", v.id)
        put("name", v.name)
        put("nameLocal", v.name)
        put("abbreviation", v.abbreviation)
        put("abbreviationLocal", v.abbreviation)
        put("copyright", v.copyright)
        put("language", buildJsonObject { put("id", "eng"); put("name", "English") })
        put("updatedAt", v.updatedAt)
    }

    private fun data(value: JsonElement) = JsonObject(mapOf("data" to value))

    private fun answer(exchange: HttpExchange, status: Int, json: JsonObject) {
        val body = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        /** The one key the stand-in takes. */
        const val KEY = "5f3c9a2e7b1d4c6f8a0e2b4d6f8a1c3e"

        /** The versions served: a popular-looking one, one more, one with no books, and one in the public domain. */
        val VERSIONS = listOf(
            Version("5a1e0c0f7d2b4c3a-01", "engbsb", "NETS", "New English Test Sample", "<p>&#169; 2024 Sample Press. All rights reserved.</p>", "2024-05-01T00:00:00.000Z"),
            Version("9d3c2b1a0f4e5d6c-01", "eng-kjv2006", "PRS", "Plain Reading Sample", "<p>Text &amp; notes &#169; Sample Press.</p>", "2023-01-10T00:00:00.000Z"),
            Version("0b1c2d3e4f5a6b7c-01", null, "NBS", "No Books Sample", "<p>&#169; Sample Press.</p>", "2022-02-02T00:00:00.000Z"),
            Version("7e6d5c4b3a291807-01", "engbsb", "OPS", "Open Public Sample", "Public Domain", "2021-03-03T00:00:00.000Z"),
        )

        private val CHAPTER = Regex("""\\c (\d+)""")
        private val STYLE = Regex("""\\(\+?)([a-z]+)\s(.*?)\\\1\2\*""")
        private val NOTE = Regex("""\\f \S+ (.*?)\\f\*""")
        private val NOTE_PART = Regex("""\\(f[a-z]+) ([^\\]*)""")
        private val MARKERS = Regex("""\\\+?[a-z]+\d*(?:\*| )""")
        private val VERSE = Regex("""^\\v (\d+) (.*)""")
        private val HEADINGS = setOf("s", "s1", "s2", "s3", "ms", "ms1", "mr", "r", "d", "sp")

        /** The lower-case words of [text]. */
        fun words(text: String) = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

        /** Every verse of [books] (code to USFM), as plain words without notes. */
        fun verses(books: Map<String, String>): List<Verse> = books.flatMap { (code, usfm) ->
            var chapter = 0
            val out = ArrayList<Verse>()
            for (line in usfm.lines()) {
                if (line.startsWith("\\c ")) chapter = line.substringAfter(' ').trim().toInt()
                val verse = VERSE.find(line)
                val plain = MARKERS.replace(NOTE.replace(verse?.groupValues?.get(2) ?: line.substringAfter(' ', ""), ""), "").trim()
                when {
                    verse != null -> out += Verse(code, chapter, verse.groupValues[1].toInt(), plain)
                    // A poetry line goes on with the verse before it.
                    line.startsWith("\\q") && plain.isNotEmpty() && out.isNotEmpty() -> out[out.size - 1] = out.last().let { Verse(it.book, it.chapter, it.number, it.text + " " + plain) }
                }
            }
            out
        }

        /** The USFM [lines] of chapter [sid] ("JHN 3") as API.Bible's HTML, with notes when [notes]. */
        fun html(lines: String, sid: String, notes: Boolean): String {
            val out = StringBuilder()
            var open = false
            fun inline(text: String): String {
                var s = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                s = NOTE.replace(s) { m ->
                    if (!notes) "" else "<span class=\"f\">" + NOTE_PART.findAll(m.groupValues[1]).joinToString("") { p -> "<span class=\"${p.groupValues[1]}\">${p.groupValues[2]}</span>" } + "</span>"
                }
                while (STYLE.containsMatchIn(s)) s = STYLE.replace(s) { m -> "<span class=\"${m.groupValues[2]}\">${m.groupValues[3]}</span>" }
                return s
            }
            for (line in lines.lines()) {
                val marker = line.substringBefore(' ').removePrefix("\\")
                val rest = line.substringAfter(' ', "")
                when {
                    marker in HEADINGS -> {
                        if (open) out.append("</div>")
                        open = false
                        out.append("<div class=\"$marker\">").append(inline(rest)).append("</div>")
                    }
                    marker == "v" -> {
                        if (!open) out.append("<div class=\"p\">")
                        open = true
                        val n = rest.substringBefore(' ')
                        out.append("<span data-number=\"$n\" data-sid=\"$sid:$n\" class=\"v\">$n</span>").append(inline(rest.substringAfter(' ', ""))).append('\n')
                    }
                    marker.matches(Regex("[a-z]+\\d*")) && line.startsWith("\\") -> {
                        if (open) out.append("</div>")
                        open = true
                        out.append("<div class=\"$marker\">").append(inline(rest))
                    }
                }
            }
            if (open) out.append("</div>")
            return out.toString()
        }
    }
}
