/*
 * Stand-in for ebible.org, which can't be reached here. It answers the one request the app makes
 * of it, GET /ebible.org/Scriptures/{id}_usfm.zip, by zipping the USFM books and copr.htm kept in
 * stubs/ebible/{id}/; an id it doesn't hold gets 404. A verse-count table there (verse-counts.tsv:
 * a book code, a tab, then the number of verses of each chapter) stands for the books it lists that
 * have no file of their own: each is zipped as a book of placeholder verses. Stubs.start serves it.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class EbibleServer(private val folder: File = File("stubs/ebible")) : HttpHandler {
    override fun handle(exchange: HttpExchange) = exchange.use {
        val name = it.requestURI.path.substringAfterLast('/')
        val id = name.removeSuffix("_usfm.zip")
        val files = File(folder, id).listFiles()?.filter { f -> f.isFile }.orEmpty()
        if (!name.endsWith("_usfm.zip") || !id.matches(Regex("[A-Za-z0-9-]+")) || files.isEmpty()) {
            it.sendResponseHeaders(404, -1)
            return@use
        }
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            for (file in files.sortedBy { f -> f.name }.filter { f -> f.name != "verse-counts.tsv" }) {
                out.putNextEntry(ZipEntry("$id/${file.name}"))
                file.inputStream().use { input -> input.copyTo(out) }
                out.closeEntry()
            }
            // Numbered from 02 for Genesis, as the books kept here are (32 Obadiah, 66 Jude).
            File(folder, "$id/verse-counts.tsv").takeIf { f -> f.exists() }?.readLines()?.forEachIndexed { i, line ->
                val code = line.substringBefore('\t')
                if (files.any { f -> f.name.drop(3).startsWith(code) }) return@forEachIndexed
                val book = StringBuilder("\\id $code\n")
                line.substringAfter('\t').split(' ').forEachIndexed { c, verses ->
                    book.append("\\c ${c + 1}\n\\p\n")
                    for (v in 1..verses.toInt()) book.append("\\v $v Sample words of $code ${c + 1}:$v.\n")
                }
                out.putNextEntry(ZipEntry("$id/%02d-%s%s.usfm".format(i + 2, code, id)))
                out.write(book.toString().toByteArray())
                out.closeEntry()
            }
        }
        it.responseHeaders.add("Content-Type", "application/zip")
        it.sendResponseHeaders(200, zip.size().toLong())
        it.responseBody.write(zip.toByteArray())
    }
}
