/*
 * Acts as a no-argument function whose result is chosen by classId. A classId of 0 builds a
 * language-to-code map from the catalog. Any other value builds a chapter verse-count table from a
 * tab-separated file, sorted by canon order and then by chapter, or returns null.
 */
package app.kompakt.bible.data

class BibleTables(
    private val bibles: Bibles,
    private val classId: Int,
) : () -> Any? {
    override operator fun invoke(): Any? = when (classId) {
        // If two entries share a language, associate keeps the code of the later one.
        0 -> bibles.catalog
            .filter { it.code.isNotEmpty() }
            .associate { it.language to it.code }

        else -> {
            val dir = java.io.File(bibles.root, "eng-kjv2006")
            val tsv = java.io.File(dir, "verses.tsv")
            // Highest verse number per (book, chapter)
            val cnt = mutableMapOf<Pair<String, Int>, Int>()
            // A missing or unreadable file is ignored; the size check below rejects partial results
            runCatching {
                tsv.bufferedReader().useLines { lines ->
                    for (ln in lines) {
                        // The limit of 4 keeps any further tabs inside the fourth field, and lines
                        // with fewer than four fields are skipped.
                        val f = ln.split('\t', limit = 4)
                        if (f.size == 4) {
                            // A non-numeric chapter skips the line, while a non-numeric verse
                            // counts as 0.
                            val k = f[0] to (f[1].toIntOrNull() ?: continue)
                            cnt[k] = maxOf(cnt[k] ?: 0, f[2].toIntOrNull() ?: 0)
                        }
                    }
                }
            }
            if (cnt.size < 1189) null
            else cnt.map { (k, n) -> Triple(k.first, k.second, n) }
                .sortedWith(compareBy({ Canon.order(it.first) }, { it.second }))
        }
    }
}
