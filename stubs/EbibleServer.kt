/*
 * Stand-in for ebible.org, which can't be reached here. It answers the one request the app makes
 * of it, GET /ebible.org/Scriptures/{id}_usfm.zip, by zipping the USFM books and copr.htm kept in
 * stubs/ebible/{id}/; an id it doesn't hold gets 404. Stubs.start serves it.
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
            for (file in files.sortedBy { f -> f.name }) {
                out.putNextEntry(ZipEntry("$id/${file.name}"))
                file.inputStream().use { input -> input.copyTo(out) }
                out.closeEntry()
            }
        }
        it.responseHeaders.add("Content-Type", "application/zip")
        it.sendResponseHeaders(200, zip.size().toLong())
        it.responseBody.write(zip.toByteArray())
    }
}
