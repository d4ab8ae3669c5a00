package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.many
import app.kompakt.bible.resources
import app.kompakt.bible.ui.SqliteTables
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/** Reads an imported file, installs it as an own translation under the library root and returns it. */
internal fun importFileWork(
    bibles: Bibles,
    file: File,
    fileName: String,
    database: (File) -> SqliteTables?
): Translation {
    // Only one read of at most 8192 bytes is kept, for sniffing alone; an empty file yields zero
    // bytes, so every byte check below fails.
    val bytes = file.inputStream().use { ins ->
        val buf = ByteArray(8192)
        val n = ins.read(buf)
        if (n <= 0) ByteArray(0) else buf.copyOf(n)
    }
    val head = String(bytes, Charsets.UTF_8)
    val lower = fileName.lowercase()
    // Name taken from the file name, used where the file gives none of its own.
    var suggested = fileName.substringBeforeLast('.').removeSuffix(".bbl").replace('_', ' ').trim()
    // For "My_Bible.bbl.mybible" this gives "My_Bible.bbl", then "My_Bible", then "My Bible".
    if (suggested.isEmpty()) suggested = text(R.string.import_default_name)

    // ISO-8859-1 maps each byte to one char, so the 15-byte SQLite header compares exactly.
    val draft = if (bytes.size >= 15 && String(bytes, 0, 15, Charsets.ISO_8859_1) == "SQLite format 3") {
        val db = database(file)
            ?: throw Import.Unreadable(text(R.string.import_couldnt_open_this_file))
        db.use { Import.fromDatabase(it, suggested) }
    } else if (bytes.size >= 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte()) {
        val chapters = ArrayList<String>()
        var title = ""
        var summary = ""
        val found = ZipFile(file).use { z ->
            val names: List<String> = z.entries().asSequence().map { it.name }.toList()
            // An EPUB is a zip as well; it is turned away as an e-book.
            if (lower.endsWith(".epub") || ("mimetype" in names && names.any { it.endsWith(".opf") })) {
                throw Import.Unreadable(Import.NOT_EBOOKS)
            }
            for (e in z.entries().asSequence().toList()) {
                // Entries whose size is above 20 MB are skipped; an unknown size of -1 passes.
                if (e.isDirectory || e.size > 20_000_000L) continue
                val name = e.name.substringAfterLast('/')
                if (name.endsWith(".usfm", true) || name.endsWith(".sfm", true)) {
                    chapters.add(zipEntryText(z, e))
                } else if (name == "copr.htm") {
                    // The module's copyright page gives the about text and the title.
                    val t = zipEntryText(z, e)
                    summary = plainPage(t)
                    title = Regex("<h1[^>]*>(.*?)</h1>", RegexOption.DOT_MATCHES_ALL).find(t)
                        ?.groupValues?.get(1)?.let { Import.plainText(it) }.orEmpty()
                } else if (name.endsWith(".xml", true) && chapters.isEmpty()) {
                    val t = zipEntryText(z, e)
                    if (t.take(4000).contains("<XMLBIBLE")) {
                        return@use Import.fromZefania(t.byteInputStream(), suggested)
                    }
                    if (t.take(4000).contains("<osis")) {
                        return@use Import.fromOsis(t.byteInputStream(), suggested)
                    }
                }
            }
            // Null means no XML Bible was found, so the collected USFM chapters are used instead.
            null
        }
        found ?: run {
            if (chapters.isEmpty()) throw Import.Unreadable(text(R.string.import_zip_no_bible, Import.KINDS))
            Import.fromUsfm(title.take(60).ifBlank { suggested }, summary, chapters)
        }
    // The locked theWord formats cannot be read.
    } else if (lower.endsWith(".ontx") || lower.endsWith(".otx") || lower.endsWith(".ntx")) {
        throw Import.Unreadable(text(R.string.import_theword_locked))
    } else if (lower.endsWith(".ont") || lower.endsWith(".ot") || lower.endsWith(".nt")) {
        // One verse per line in canonical order; the chapter lengths come from the KJV reference, and
        // key=value lines after the verses carry the metadata.
        val lines = file.readLines()
        // ".ont" ends with neither ".nt" nor ".ot", so it takes both testaments while leaving out
        // the deuterocanon.
        val nt = lower.endsWith(".nt")
        val ot = lower.endsWith(".ot")
        val reference = bibles.kjvStructure()
            ?: throw Import.Unreadable(text(R.string.import_needs_kjv))
        val work = reference.filter {
            val t = Canon.book(it.first)?.testament
            when {
                nt -> t == Canon.Testament.New
                ot -> t == Canon.Testament.Old
                else -> t != Canon.Testament.Deutero
            }
        }
        // Each reference triple is (book, chapter, last verse), so the sum is the number of verse
        // lines the file must hold.
        val expected = work.sumOf { it.third }
        if (lines.size < expected) throw Import.Unreadable(
            many(R.plurals.import_theword_cut_short, lines.size, lines.size, expected)
        )
        val rows = Import.Rows()
        var i = 0
        var carry = false
        for ((book, ch, lastV) in work) {
            for (v in 1..lastV) {
                // The first verse of a chapter never gets the paragraph flag; later verses get it
                // when the line before them ended a paragraph.
                val first = v == 1
                val text = lines[i++].removePrefix("\uFEFF")
                rows.verse(book, ch, v, Import.cleanMySword(text), if (first) false else carry)
                carry = Import.endsParagraph(text)
            }
        }
        // "title=Psalter" becomes "title" to "Psalter"; lines with no '=' or an empty key are
        // dropped, and a repeated key keeps its last value.
        val meta = lines.drop(expected).mapNotNull { l ->
            val at = l.substringBefore('=', "").trim().lowercase().ifEmpty { null } ?: return@mapNotNull null
            at to l.substringAfter('=', l).trim()
        }.toMap()
        // The full name is the description, else the title, else the file-name suggestion; the
        // about text is stripped of markup and cut to 1500 characters.
        Import.draft(
            rows,
            (meta["description"] ?: meta["title"] ?: "").ifBlank { suggested },
            meta["short.title"] ?: "",
            Import.plainText(meta["about"] ?: "").take(1500)
        )
    } else if (head.contains("<XMLBIBLE") || head.contains("<xmlbible")) {
        file.inputStream().use { Import.fromZefania(it, suggested) }
    } else if (head.contains("<osis")) {
        file.inputStream().use { Import.fromOsis(it, suggested) }
    } else if (Regex("\\\\id\\s+[A-Z0-9]{3}").containsMatchIn(head)) {
        // A single USFM book.
        Import.fromUsfm(suggested, "", listOf(file.readText()))
    // E-books are recognised by name or by the PDF header.
    } else if (lower.endsWith(".epub") || lower.endsWith(".mobi") || lower.endsWith(".azw") ||
        lower.endsWith(".azw3") || lower.endsWith(".pdf") || head.startsWith("%PDF")
    ) {
        throw Import.Unreadable(Import.NOT_EBOOKS)
    } else {
        throw Import.Unreadable(text(R.string.import_cant_read_kind, Import.KINDS))
    }

    if (draft.books.isEmpty()) throw Import.Unreadable(text(R.string.import_no_books_in_file))

    // Folder name made from the short name.
    val slug = draft.shortName.lowercase().filter { it.isLetterOrDigit() }.take(24).ifEmpty { "bible" }
    val folder = "own-$slug"
    // The temporary folder is emptied first so nothing from an earlier attempt mixes in.
    val dir = File(bibles.root, ".$folder").apply { deleteRecursively(); mkdirs() }
    try {
        draft.books.forEachIndexed { i, (book, text) ->
            File(dir, "%02d-%s.usfm".format(minOf(i + 1, 99), book)).writeText(text)
        }
        // The about text is stored escaped as the copyright page.
        if (draft.about.isNotEmpty()) {
            // Only "&" and "<" are escaped.
            File(dir, "copr.htm").writeText(draft.about.replace("&", "&amp;").replace("<", "&lt;"))
        }
        val own = Bibles.Own(draft.fullName, draft.shortName, fileName)
        File(dir, "own.json").writeText(bibles.json.encodeToString(Bibles.Own.serializer(), own))
        // Indexed in the temporary folder before it replaces the installed one.
        Bibles.index(dir)
        // Under its lock, any bibles.open entry for this folder is dropped before the folder on
        // disk is replaced.
        synchronized(bibles.open) { bibles.open.remove(folder) }
        val dest = File(bibles.root, folder)
        dest.deleteRecursively()
        // renameTo reports failure only by returning false.
        if (!dir.renameTo(dest)) throw IOException(text(R.string.bibles_couldnt_save))
        bibles.own.value = bibles.readOwn()
        bibles.installed.value = bibles.scan()
        // A folder that was just installed but cannot be looked up counts as a failed save.
        return bibles.translation(folder) ?: throw IOException(text(R.string.bibles_couldnt_save))
    } catch (e: Exception) {
        // No half-written folder stays behind, and every failure is reported as an IOException.
        dir.deleteRecursively()
        // An IOException passes through unchanged; other exceptions keep their message, or take
        // the generic one when they have none.
        throw if (e is IOException) e else IOException(e.message ?: text(R.string.import_couldnt_read))
    }
}

/** A string from the loaded resources, or from the built-in English table before they are there. */
private fun text(id: Int, vararg args: Any?): String {
    // While resources are null, names maps the id to a name and strings maps that name to an
    // English pattern; an unknown id formats an empty pattern.
    val res = resources
    return when {
        res == null -> Words.English.format(Words.English.strings[Words.English.names[id]] ?: "", *args)
        args.isEmpty() -> res.getString(id)
        else -> res.getString(id, *args)
    }
}

/**
 * The whole entry is read into memory and decoded as UTF-8.
 */
private fun zipEntryText(zip: ZipFile, entry: ZipEntry): String =
    zip.getInputStream(entry).use { String(it.readBytes(), Charsets.UTF_8) }
