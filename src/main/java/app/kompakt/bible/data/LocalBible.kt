package app.kompakt.bible.data

import java.io.File

/** A Bible held as local files: one file per book, a `books.tsv` index and a `verses.tsv` search index. */
class LocalBible(id: String, private val dir: File?, names: Map<String, String>?) : Bible(id) {
    override val books: List<BookInfo> = runCatching {
        File(dir, "books.tsv").readLines().mapNotNull { line ->
            line.split('\t').takeIf { it.size >= 5 }?.let {
                // A given name replaces the listed one, and the short name too where that only repeats it.
                val given = names?.get(it[0])
                BookInfo(it[0], given ?: it[1], if (given != null && it[2] == it[1]) given else it[2], it[3].toIntOrNull() ?: 0, it[4])
            }
        }.sortedWith(Bibles.IndexComparator(5))
    }.getOrDefault(emptyList())

    /** Recently parsed books, the least recently used dropped first. */
    private val cache = object : LinkedHashMap<String, BookText>(4, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, BookText>?) = size > 1
    }

    fun book(code: String): BookText? = synchronized(cache) { cache[code] } ?: info(code)?.let { meta ->
        runCatching { JesusWords.mark(Usfm.parse(File(dir, meta.file).readText(), code)) }.getOrNull()
            ?.also { synchronized(cache) { cache[code] = it } }
    }

    override fun chapter(code: String, number: Int) = book(code)?.chapters?.firstOrNull { it.number == number }

    override fun copyright(): String = runCatching { plainPage(File(dir, "copr.htm").readText()) }.getOrDefault("")

    /** The local search index, parsed and folded once from `verses.tsv` and shared by every search for
     *  this Bible, so a search folds and splits only the query. */
    @Volatile private var allVerses: List<Line>? = null

    /** One verse boiled down for search, parsed straight off disk rather than from the book cache.
     *  [folded] is [text] folded once, so a search compares instead of re-folding. */
    class Line(val ref: Ref, val text: String, val folded: String)

    private fun lines(): List<Line> = allVerses ?: synchronized(this) {
        allVerses ?: File(dir, "verses.tsv").useLines { rows ->
            rows.mapNotNull { row ->
                val tab = row.indexOf('\t')
                if (tab <= 0) return@mapNotNull null
                // A row is code, chapter, verse and text, as Bibles writes it.
                val (ref, text) = row.split('\t', limit = 4).takeIf { it.size == 4 }
                    ?.let { Ref(it[0], it[1].toIntOrNull() ?: 0, it[2].toIntOrNull() ?: 0) to it[3] } ?: return@mapNotNull null
                Line(ref, text, text.fold())
            }.toList()
        }.also { allVerses = it }
    }

    override fun prepare(code: String) { book(code) }
    override fun warm() { lines() }

    override fun search(query: String, cap: Int): Pair<List<Bible.Hit>, Int> {
        val q = query.trim()
        if (q.isEmpty()) return emptyList<Bible.Hit>() to 0

        val phrase = q.length > 2 && q.startsWith('"') && q.endsWith('"')
        val wanted = (if (phrase) listOf(q.trim('"').fold().trim()) else q.fold().split(' '))
            .filter(String::isNotBlank)
        if (wanted.isEmpty()) return emptyList<Bible.Hit>() to 0

        // Outside a phrase, a term also matches by its stem when that differs and is long enough.
        val groups = wanted.map { term ->
            if (phrase) listOf(term)
            else Topics.stem(term).let { stem -> if (stem != term && stem.length >= 4) listOf(term, stem) else listOf(term) }
        }
        val hits = ArrayList<Bible.Hit>()
        var total = 0

        // Every line is checked, cap or no cap, so the total is exact rather than a lower bound.
        lines().forEach { line ->
            if (groups.all { g -> g.any { startsWord(line.folded, it) } }) {
                total++
                if (hits.size < cap) hits += Bible.Hit(line.ref, line.text, null)
            }
        }
        return hits to total
    }

    /** Whether [term] occurs in [text] at the start of a word. */
    private fun startsWord(text: String, term: String): Boolean {
        var at = text.indexOf(term)
        while (at >= 0) {
            if (at == 0 || text[at - 1] == ' ') return true
            at = text.indexOf(term, at + 1)
        }
        return false
    }
}
