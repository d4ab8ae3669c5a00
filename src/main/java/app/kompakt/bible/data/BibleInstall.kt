/*
 * Installs one translation by building it in a hidden ".id" staging folder under the bibles root.
 * Bundled texts are unpacked, and others are downloaded as a zip and extracted. The folder is then
 * indexed and renamed over the live folder. A status message marks each phase and is always
 * cleared at the end, and any failure deletes the staging folder and zip and reaches the caller as
 * an IOException.
 */
package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.of
import app.kompakt.bible.resources
import java.io.File
import java.io.IOException
import kotlin.io.deleteRecursively

// Resource text, or the bundled English text when no resources are available.
private fun str(id: Int): String =
    resources?.getString(id) ?: Words.English.format(Words.English.strings[Words.English.names[id]] ?: "")

class BibleInstall(private val bibles: Bibles, private val id: String) {
    suspend operator fun invoke() {
        val cat = bibles.translation(id)
        val root = bibles.root
        // Wiping the staging folder first keeps leftovers of an earlier failed attempt out of this
        // install.
        val dir = File(root, ".$id").apply { deleteRecursively(); mkdirs() }
        try {
            if (cat?.bundled == true) bibles.status(id, of(R.string.bibles_preparing)).also { bibles.unpackBundled(id, dir) }
            else {
                bibles.status(id, of(R.string.bibles_downloading))
                val zip = File(bibles.root, ".$id.zip")
                bibles.download(
                    "https://ebible.org/Scriptures/${id}_usfm.zip",
                    zip
                ) { done, total -> bibles.securing(id, done, total) }
                bibles.status(id, of(R.string.bibles_preparing))
                zip.inputStream().use { Bibles.unzip(it, dir, id != "engnet") }
                zip.delete()
            }
            bibles.index(dir)
            val live = File(bibles.root, id)
            live.deleteRecursively()
            // The installed list is rescanned only once the rename succeeds.
            if (dir.renameTo(live)) bibles.installed.value = bibles.scan()
            else throw IOException(of(R.string.bibles_couldnt_save))
        } catch (e: Exception) {
            dir.deleteRecursively(); File(bibles.root, ".$id.zip").delete()
            throw if (e is IOException) e else IOException(e.message ?: of(R.string.bibles_couldnt_add))
        } finally { bibles.status(id, null) }
    }
}
