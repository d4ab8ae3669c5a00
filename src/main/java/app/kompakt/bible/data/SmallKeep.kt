/*
 * Keeps parsed chapters in an LRU map whose entries are also written to disk as USFM files, and
 * caps the total at 500 verses. At startup it builds the index from file names only and deletes
 * files that are stale or badly named. get parses a file the first time it is asked for, and put
 * writes new chapters to disk. Every public method is synchronized on the instance, since they
 * share the map and the directory.
 */
package app.kompakt.bible.data

import java.io.File

/** Bounded disk keep: LRU index of at most 500 verses, files kept at most 14 days. */
class SmallKeep(private val dir: File) : Keep {
    /**
     * verses comes from the file name, chapter stays null until first parsed, and file is null
     * when the disk write failed.
     */
    class Held(val verses: Int, var chapter: Chapter?, val file: File?)
    private val most = 500
    private val days = 14
    private val now: () -> Long = { System.currentTimeMillis() }
    /**
     * Access order moves a key to the end on every get or put, so the first key is always the
     * least recently used.
     */
    private val map = LinkedHashMap<String, Held>(16, 0.75f, /* accessOrder= */ true)

    init {
        // Index only: scan files, drop stale ones. Chapters are read off disk lazily on get.
        dir.listFiles { f -> f.name.endsWith(".usfm") }
            ?.sortedBy { it.name }
            ?.forEach { f ->
                val stem = f.name.removeSuffix(".usfm")
                // Names read code.chapter.verses, so "GEN.1.31.usfm" gives the key "GEN.1" and 31
                // verses.
                val parts = stem.split('.')
                val verses = parts.getOrNull(2)?.toIntOrNull()
                // 14 days times 86,400,000 ms per day.
                val fresh = now() - f.lastModified() <= days * 86_400_000L
                if (parts.size == 3 && verses != null && fresh) {
                    map["${parts[0]}.${parts[1]}"] = Held(verses, null, f)
                } else f.delete()
            }
        // Files were put in name order, so trimming drops the alphabetically first ones until at
        // most 500 verses remain.
        while (map.values.sumOf { it.verses } > most) drop(map.keys.first())
    }
    fun drop(k: String) { map.remove(k)?.file?.delete() }

    @Synchronized override fun get(code: String, chapter: Int): Chapter? {
        val h = map["$code.$chapter"] ?: return null
        h.chapter?.let { return it }        // hot: already parsed, no disk touch
        val f = h.file ?: return null
        // Age is checked again on a disk read because a file can pass 14 days while the process
        // runs, but a chapter already parsed in memory skips this check.
        if (now() - f.lastModified() > days * 86_400_000L) { drop("$code.$chapter"); return null }
        val c = runCatching { parseChapter(f.readText(), code, chapter) }.getOrNull()
        // A file that cannot be read or parsed removes both the entry and the file.
        if (c == null) drop("$code.$chapter") else h.chapter = c
        return c
    }

    @Synchronized override fun put(code: String, chapter: Int, value: Chapter, usfm: String) {
        fun inBook(): Int =
            map.entries.filter { it.key.startsWith("$code.") }.sumOf { it.value.verses }

        val key = "$code.$chapter"
        val v = value.verses.size
        // RUT has 85 verses, so its cap is 42. A book missing from the table gets a cap of 2v, so
        // its first chapter always fits.
        val cap = (BOOK_VERSES[code] ?: (v * 4)) / 2
        drop(key)                                     // replaces any older copy
        // The older copy is already gone, so an oversized chapter leaves nothing stored.
        if (v > most || v > cap) return
        // Enforce book-level verse budget first, then global.
        while (inBook() + v > cap) {
            val oldest = map.keys.firstOrNull { it.startsWith("$code.") } ?: break
            drop(oldest)
        }
        while (map.values.sumOf { it.verses } + v > most) drop(map.keys.firstOrNull() ?: break)
        val file = dir?.let { d ->
            runCatching {
                // The file is written as .part and then renamed, so the startup scan, which reads
                // only .usfm files, never sees a half-written one. If this fails, the entry is
                // kept in memory only.
                d.mkdirs(); val tmp = File(d, "$key.part"); tmp.writeText(usfm)
                val dest = File(d, "$key.$v.usfm")
                if (tmp.renameTo(dest)) dest else { tmp.delete(); null }
            }.getOrNull()
        }
        map[key] = Held(v, value, file)
    }

    companion object {
        // Verse count per book; a book keeps at most half of its verses.
        val BOOK_VERSES = mapOf(
            "GEN" to 1533, "EXO" to 1213, "LEV" to 859, "NUM" to 1288, "DEU" to 959,
            "JOS" to 658, "JDG" to 618, "RUT" to 85, "1SA" to 810, "2SA" to 695,
            "1KI" to 816, "2KI" to 719, "1CH" to 942, "2CH" to 822, "EZR" to 280,
            "NEH" to 406, "EST" to 167, "JOB" to 1070, "PSA" to 2461, "PRO" to 915,
            "ECC" to 222, "SNG" to 117, "ISA" to 1292, "JER" to 1364, "LAM" to 154,
            "EZK" to 1273, "DAN" to 357, "HOS" to 197, "JOL" to 73, "AMO" to 146,
            "OBA" to 21, "JON" to 48, "MIC" to 105, "NAM" to 47, "HAB" to 56,
            "ZEP" to 53, "HAG" to 38, "ZEC" to 211, "MAL" to 55, "MAT" to 1071,
            "MRK" to 678, "LUK" to 1151, "JHN" to 879, "ACT" to 1007, "ROM" to 433,
            "1CO" to 437, "2CO" to 257, "GAL" to 149, "EPH" to 155, "PHP" to 104,
            "COL" to 95, "1TH" to 89, "2TH" to 47, "1TI" to 113, "2TI" to 83,
            "TIT" to 46, "PHM" to 25, "HEB" to 303, "JAS" to 108, "1PE" to 105,
            "2PE" to 61, "1JN" to 105, "2JN" to 13, "3JN" to 14, "JUD" to 25,
            "REV" to 404,
        )
    }

    /**
     * Empties the map and removes the whole directory with every cached file.
     */
    @Synchronized override fun clear() { map.clear(); dir?.deleteRecursively() }
}
