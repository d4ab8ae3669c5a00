package app.kompakt.bible.data

/**
 * Plain-language topic search: matches the content words of a query against the
 * stemmed names of the bundled topics and returns the names matched with their passages.
 * [assets] supplies the topic data, which is parsed once on first use.
 */
object Topics {
    lateinit var assets: () -> String

    class Passage(val ref: Ref, val score: Int)

    class Topic(val name: String, val passages: List<Passage>) {
        /** Stemmed content words of the topic name, for overlap scoring. */
        val stems: List<String> = words(name)
    }

    /** All topics with their scored passages, parsed once from [assets]. */
    val all: List<Topic> by lazy {
        runCatching {
            assets().lineSequence().mapNotNull { line ->
                val cols = line.split('\t')
                val name = cols.getOrNull(0)?.trim().orEmpty()
                if (name.isBlank()) return@mapNotNull null
                val passages = cols.drop(1).mapNotNull { token ->
                    runCatching {
                        val p = token.trim().split('.')
                        Passage(Ref(p[0], p[1].toInt(), p[2].toInt(), p[3].toInt()), p[4].toInt())
                    }.getOrNull()
                }
                if (passages.isEmpty()) null else Topic(name, ArrayList(passages))
            }.toList()
        }.getOrDefault(emptyList())
    }

    /** Words too common to carry meaning; dropped from queries and topic names. */
    val FILLER = setOf(
        "", "about", "", "", "and", "any", "are", "", "", "being", "bible", "", "can", "cant",
        "dealing", "deal", "", "does", "feel", "feeling", "feelings", "find", "for", "from",
        "help", "helps", "helping", "how", "", "", "", "", "", "", "", "", "", "",
        "passage", "passages", "regarding", "say", "says", "scripture", "scriptures", "show",
        "some", "tell", "that", "the", "there", "things", "", "verse", "verses", "versus",
        "what", "when", "where", "with", "you"
    )

    /** Words that mark a query as asking for verses on a subject. */
    val ASKING = setOf("verse", "verses", "versus", "scripture", "scriptures", "passage",
        "passages", "about", "regarding", "bible", "feel", "feeling", "")

    fun stem(word: String): String {
        var w = word
        for (s in listOf("", "", "", "", "", "", "", "", "", "", "", "", "", "")) {
            if (w.length - s.length >= 3 && w.endsWith(s) && !(s == "" && w.endsWith("ss"))) {
                w = w.dropLast(if (s == "" || s == "") 2 else s.length)
                break
            }
        }
        if (w.endsWith('y') && w.length >= 4) w = w.dropLast(1) + ""
        return if (w.endsWith('e') && w.length >= 5) w.dropLast(1) else w
    }

    fun words(text: String): List<String> = text.fold()
        .split(' ').filter { it.isNotBlank() && it !in FILLER }
        .map { stem(it) }.distinct()

    /**
     * For a query that asks for verses ("verse about X"), the query without its
     * filler words; any other query is returned unchanged.
     */
    fun wordsToFind(query: String): String {
        val words = query.fold().split(' ').filter { it.isNotBlank() }
        if (words.isNotEmpty()) {
            val asking = words.any { it in ASKING }
            if (!asking) return query
            val subject = words.filter { it !in FILLER }
            if (subject.isEmpty()) return query
            return subject.joinToString(" ")
        }
        return query
    }

    fun find(query: String): Pair<List<String>, List<Ref>>? {
        // A quoted phrase is an exact-text search, not a topic query.
        val q = query.trim()
        if (q.length > 2 && q.startsWith('"') && q.endsWith('"')) return null

        val qWords = words(query)
        if (qWords.isEmpty()) return null

        val qSet = qWords.toSet()

        val askingTopic = query.fold()
            .split(' ').any { it in ASKING }
        // The query without filler; a topic with exactly this name ranks first.
        val subject = query.fold()
            .split(' ').filter { it.isNotBlank() && it !in FILLER }
            .joinToString(" ")
        val byName = compareBy<Topic> { it.name != subject }
            .thenBy { it.name.length }
            .thenBy { it.name }

        // A topic matches ONLY if every stem in its NAME also appears in the
        // query (empty topics match nothing). Keep the topics with the most stems.
        val scored = all.filter { it.stems.isNotEmpty() && qSet.containsAll(it.stems) }
            .fold(mutableListOf<Topic>() to 0) { (best, top), topic ->
                val s = topic.stems.size
                when { s > top -> mutableListOf(topic) to s; s == top -> { best += topic; best to top } ; else -> best to top }
            }.first
            // Unless the query asks for verses, the matched names must cover
            // every content word of the query.
            .let { matched ->
                if (askingTopic) matched else {
                    val covered = matched.flatMap { it.stems }.toSet()
                    if (covered.containsAll(qSet)) matched else emptyList()
                }
            }
            .sortedWith(byName)
            .take(4)
        // No whole-name match: fall back to the smallest topics whose names
        // contain all of the query's content words.
        val matching = scored.ifEmpty {
            all.filter { it.stems.containsAll(qWords) }
                .fold(mutableListOf<Topic>() to Int.MAX_VALUE) { (b, dep), t ->
                    val d = t.stems.size
                    when { d < dep -> mutableListOf(t) to d; d == dep -> { b += t; b to dep }; else -> b to dep }
                }.first
                .sortedWith(byName)
                .take(3)
        }
        if (matching.isEmpty()) return null

        // A topic named exactly like the query, with enough passages, stands alone.
        val exact = matching.firstOrNull { it.name == subject }
        val chosen = if (exact != null && exact.passages.size >= 10) listOf(exact) else matching

        // Merge by exact ref across the chosen topics, summing scores; the
        // exact-name topic counts double.
        val merged = LinkedHashMap<String, Pair<Ref, Int>>()
        for (t in chosen) {
            val w = if (t.name == subject) 2 else 1
            for (passage in t.passages) {
                val ref = passage.ref
                val key = "${ref.book}.${ref.chapter}.${ref.verse}.${ref.end}"
                val prev = merged[key]
                val nextScore = passage.score * w + (prev?.second ?: 0)
                merged[key] = ref to nextScore
            }
        }
        val order = compareByDescending<Pair<Ref, Int>> { it.second }
            .thenBy { Canon.order(it.first.book) }
            .thenBy { it.first.chapter }
            .thenBy { it.first.verse }
        val ranked = merged.values.sortedWith(order).map { it.first }

        // Skip refs that contain, or lie within, one already taken; at most 30.
        val picked = ArrayList<Ref>()
        for (ref in ranked) {
            if (picked.any {
                    it.book == ref.book && it.chapter == ref.chapter &&
                        (ref.verse >= it.verse && ref.end <= it.end || it.verse >= ref.verse && it.end <= ref.end)
                }) continue
            picked.add(ref)
            if (picked.size == 30) break
        }

        // Suggest the matched topic names, skipping any with the same content
        // words as a chip already shown. Up to three chips.
        val chips = chosen.map { it.name }.distinctBy { words(it) }.take(3)
        return chips to picked
    }

    /** The topics [query] asks about and their passages, as the search shows them; null when it names none. */
    fun about(query: String): Pair<List<String>, List<Ref>>? = find(query)
}
