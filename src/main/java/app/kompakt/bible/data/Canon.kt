/*
 * Holds a fixed table of Bible books and turns free-text references into book, chapter and verse
 * values. The ordered `books` list is the single source: `byCode` indexes it for lookups by code,
 * `protestant` and `order` depend on its positions, and `parse` scans it in sequence, so the first
 * matching entry wins. `parse` runs a regex over the text, normalizes the book part with `norm`,
 * resolves it to a book in three passes of decreasing strictness, then checks the chapter against
 * that book's chapter count before building a `Ref`. Nothing here changes after the object is
 * initialized.
 */
package app.kompakt.bible.data

/**
 * Singleton whose collections are all built once, when the object is first accessed, and are only
 * read after that.
 */
object Canon {

    /**
     * Every entry after the first 66 in `books` is tagged `Deutero`; the first 39 are `Old` and
     * the next 27 are `New`.
     */
    enum class Testament { Old, New, Deutero }

    /**
     * `chapters` is the upper bound that `parse` accepts for a chapter number. `parse` compares
     * aliases against a key that has already gone through `norm`, so an alias only matches if it
     * is lowercase ASCII letters and digits with no spaces or punctuation.
     */
    class Book(val code: String, val name: String, val chapters: Int, val testament: Testament, vararg val aliases: String)

    /** Hebrew names of the 66 Protestant books, keyed by book code. */
    val HEBREW_NAMES: Map<String, String> = mapOf(
        "GEN" to "\u05d1\u05e8\u05d0\u05e9\u05d9\u05ea",
        "EXO" to "\u05e9\u05de\u05d5\u05ea",
        "LEV" to "\u05d5\u05d9\u05e7\u05e8\u05d0",
        "NUM" to "\u05d1\u05de\u05d3\u05d1\u05e8",
        "DEU" to "\u05d3\u05d1\u05e8\u05d9\u05dd",
        "JOS" to "\u05d9\u05d4\u05d5\u05e9\u05e2",
        "JDG" to "\u05e9\u05d5\u05e4\u05d8\u05d9\u05dd",
        "RUT" to "\u05e8\u05d5\u05ea",
        "1SA" to "\u05e9\u05de\u05d5\u05d0\u05dc \u05d0",
        "2SA" to "\u05e9\u05de\u05d5\u05d0\u05dc \u05d1",
        "1KI" to "\u05de\u05dc\u05db\u05d9\u05dd \u05d0",
        "2KI" to "\u05de\u05dc\u05db\u05d9\u05dd \u05d1",
        "1CH" to "\u05d3\u05d1\u05e8\u05d9 \u05d4\u05d9\u05de\u05d9\u05dd \u05d0",
        "2CH" to "\u05d3\u05d1\u05e8\u05d9 \u05d4\u05d9\u05de\u05d9\u05dd \u05d1",
        "EZR" to "\u05e2\u05d6\u05e8\u05d0",
        "NEH" to "\u05e0\u05d7\u05de\u05d9\u05d4",
        "EST" to "\u05d0\u05e1\u05ea\u05e8",
        "JOB" to "\u05d0\u05d9\u05d5\u05d1",
        "PSA" to "\u05ea\u05d4\u05dc\u05d9\u05dd",
        "PRO" to "\u05de\u05e9\u05dc\u05d9",
        "ECC" to "\u05e7\u05d4\u05dc\u05ea",
        "SNG" to "\u05e9\u05d9\u05e8 \u05d4\u05e9\u05d9\u05e8\u05d9\u05dd",
        "ISA" to "\u05d9\u05e9\u05e2\u05d9\u05d4\u05d5",
        "JER" to "\u05d9\u05e8\u05de\u05d9\u05d4\u05d5",
        "LAM" to "\u05d0\u05d9\u05db\u05d4",
        "EZK" to "\u05d9\u05d7\u05d6\u05e7\u05d0\u05dc",
        "DAN" to "\u05d3\u05e0\u05d9\u05d0\u05dc",
        "HOS" to "\u05d4\u05d5\u05e9\u05e2",
        "JOL" to "\u05d9\u05d5\u05d0\u05dc",
        "AMO" to "\u05e2\u05de\u05d5\u05e1",
        "OBA" to "\u05e2\u05d5\u05d1\u05d3\u05d9\u05d4",
        "JON" to "\u05d9\u05d5\u05e0\u05d4",
        "MIC" to "\u05de\u05d9\u05db\u05d4",
        "NAM" to "\u05e0\u05d7\u05d5\u05dd",
        "HAB" to "\u05d7\u05d1\u05e7\u05d5\u05e7",
        "ZEP" to "\u05e6\u05e4\u05e0\u05d9\u05d4",
        "HAG" to "\u05d7\u05d2\u05d9",
        "ZEC" to "\u05d6\u05db\u05e8\u05d9\u05d4",
        "MAL" to "\u05de\u05dc\u05d0\u05db\u05d9",
        "MAT" to "\u05de\u05ea\u05d9",
        "MRK" to "\u05de\u05e8\u05e7\u05d5\u05e1",
        "LUK" to "\u05dc\u05d5\u05e7\u05e1",
        "JHN" to "\u05d9\u05d5\u05d7\u05e0\u05df",
        "ACT" to "\u05de\u05e2\u05e9\u05d9 \u05d4\u05e9\u05dc\u05d9\u05d7\u05d9\u05dd",
        "ROM" to "\u05d4\u05e8\u05d5\u05de\u05d9\u05dd",
        "1CO" to "\u05e7\u05d5\u05e8\u05d9\u05e0\u05ea\u05d9\u05dd \u05d0",
        "2CO" to "\u05e7\u05d5\u05e8\u05d9\u05e0\u05ea\u05d9\u05dd \u05d1",
        "GAL" to "\u05d4\u05d2\u05dc\u05d8\u05d9\u05dd",
        "EPH" to "\u05d4\u05d0\u05e4\u05e1\u05d9\u05dd",
        "PHP" to "\u05d4\u05e4\u05d9\u05dc\u05d9\u05e4\u05d9\u05dd",
        "COL" to "\u05d4\u05e7\u05d5\u05dc\u05d5\u05e1\u05d9\u05dd",
        "1TH" to "\u05ea\u05e1\u05dc\u05d5\u05e0\u05d9\u05e7\u05d9\u05dd \u05d0",
        "2TH" to "\u05ea\u05e1\u05dc\u05d5\u05e0\u05d9\u05e7\u05d9\u05dd \u05d1",
        "1TI" to "\u05d8\u05d9\u05de\u05d5\u05ea\u05d9\u05d0\u05d5\u05e1 \u05d0",
        "2TI" to "\u05d8\u05d9\u05de\u05d5\u05ea\u05d9\u05d0\u05d5\u05e1 \u05d1",
        "TIT" to "\u05d8\u05d9\u05d8\u05d5\u05e1",
        "PHM" to "\u05e4\u05d9\u05dc\u05d9\u05de\u05d5\u05df",
        "HEB" to "\u05d4\u05e2\u05d1\u05e8\u05d9\u05dd",
        "JAS" to "\u05d9\u05e2\u05e7\u05d1",
        "1PE" to "\u05e4\u05d8\u05e8\u05d5\u05e1 \u05d0",
        "2PE" to "\u05e4\u05d8\u05e8\u05d5\u05e1 \u05d1",
        "1JN" to "\u05d9\u05d5\u05d7\u05e0\u05df \u05d0",
        "2JN" to "\u05d9\u05d5\u05d7\u05e0\u05df \u05d1",
        "3JN" to "\u05d9\u05d5\u05d7\u05e0\u05df \u05d2",
        "JUD" to "\u05d9\u05d4\u05d5\u05d3\u05d4",
        "REV" to "\u05d4\u05d4\u05ea\u05d2\u05dc\u05d5\u05ea",
    )

    /**
     * The order of this list matters in three places: `order` returns a book's position in it,
     * `protestant` takes its first 66 entries, and `parse` returns the first entry that matches in
     * each pass. Inserting a book anywhere but the end shifts all three.
     */
    val books: List<Book> = listOf(
        // ---- Old Testament: Torah ----
        Book("GEN", "Genesis",         50, Testament.Old, "gen", "ge", "gn"),
        Book("EXO", "Exodus",          40, Testament.Old, "exod", "exo", "ex"),
        Book("LEV", "Leviticus",       27, Testament.Old, "lev", "le", "lv"),
        Book("NUM", "Numbers",         36, Testament.Old, "num", "nu", "nm", "nb"),
        Book("DEU", "Deuteronomy",     34, Testament.Old, "deut", "deu", "de", "dt"),
        // ---- Historical ----
        Book("JOS", "Joshua",          24, Testament.Old, "josh", "jos", "jsh"),
        Book("JDG", "Judges",          21, Testament.Old, "judg", "jdg", "jg", "jdgs"),
        Book("RUT", "Ruth",             4, Testament.Old, "rut", "ru", "rth"),
        Book("1SA", "1 Samuel",        31, Testament.Old, "1sam", "1sa", "1sm", "1s", "isamuel", "firstsamuel"),
        Book("2SA", "2 Samuel",        24, Testament.Old, "2sam", "2sa", "2sm", "2s", "iisamuel", "secondsamuel"),
        Book("1KI", "1 Kings",         22, Testament.Old, "1kgs", "1ki", "1k", "1kin", "ikings", "firstkings"),
        Book("2KI", "2 Kings",         25, Testament.Old, "2kgs", "2ki", "2k", "2kin", "iikings", "secondkings"),
        Book("1CH", "1 Chronicles",    29, Testament.Old, "1chr", "1ch", "1chron", "ichronicles", "firstchronicles"),
        Book("2CH", "2 Chronicles",    36, Testament.Old, "2chr", "2ch", "2chron", "iichronicles", "secondchronicles"),
        Book("EZR", "Ezra",            10, Testament.Old, "ezr", "ezra"),
        Book("NEH", "Nehemiah",        13, Testament.Old, "neh", "ne"),
        Book("EST", "Esther",          10, Testament.Old, "esth", "est", "es"),
        // ---- Wisdom / Poetry ----
        Book("JOB", "Job",             42, Testament.Old, "job", "jb"),
        Book("PSA", "Psalms",         150, Testament.Old, "ps", "psa", "psalm", "pss", "psm"),
        Book("PRO", "Proverbs",        31, Testament.Old, "prov", "pro", "pr", "prv"),
        Book("ECC", "Ecclesiastes",    12, Testament.Old, "eccl", "ecc", "ec", "qoh"),
        Book("SNG", "Song of Songs",    8, Testament.Old, "song", "sos", "songofsolomon", "canticles", "sng", "ss"),
        // ---- Major Prophets ----
        Book("ISA", "Isaiah",          66, Testament.Old, "isa", "is"),
        Book("JER", "Jeremiah",        52, Testament.Old, "jer", "je", "jr"),
        Book("LAM", "Lamentations",     5, Testament.Old, "lam", "la"),
        Book("EZK", "Ezekiel",         48, Testament.Old, "ezek", "eze", "ezk"),
        Book("DAN", "Daniel",          12, Testament.Old, "dan", "da", "dn"),
        // ---- Minor Prophets ----
        Book("HOS", "Hosea",           14, Testament.Old, "hos", "ho"),
        Book("JOL", "Joel",             3, Testament.Old, "joel", "jl", "jol"),
        Book("AMO", "Amos",             9, Testament.Old, "amos", "am", "amo"),
        Book("OBA", "Obadiah",          1, Testament.Old, "obad", "ob", "oba"),
        Book("JON", "Jonah",            4, Testament.Old, "jonah", "jon", "jnh"),
        Book("MIC", "Micah",            7, Testament.Old, "mic", "mc"),
        Book("NAM", "Nahum",            3, Testament.Old, "nah", "na", "nam"),
        Book("HAB", "Habakkuk",         3, Testament.Old, "hab", "hb"),
        Book("ZEP", "Zephaniah",        3, Testament.Old, "zeph", "zep", "zp"),
        Book("HAG", "Haggai",           2, Testament.Old, "hag", "hg"),
        Book("ZEC", "Zechariah",       14, Testament.Old, "zech", "zec", "zc"),
        Book("MAL", "Malachi",          4, Testament.Old, "mal", "ml"),
        // ---- Gospels ----
        Book("MAT", "Matthew",         28, Testament.New, "matt", "mat", "mt"),
        Book("MRK", "Mark",            16, Testament.New, "mark", "mrk", "mk", "mr"),
        Book("LUK", "Luke",            24, Testament.New, "luke", "luk", "lk"),
        Book("JHN", "John",            21, Testament.New, "john", "jhn", "jn", "joh"),
        // ---- History ----
        Book("ACT", "Acts",            28, Testament.New, "acts", "act", "ac"),
        // ---- Paul's letters ----
        Book("ROM", "Romans",          16, Testament.New, "rom", "ro", "rm"),
        Book("1CO", "1 Corinthians",   16, Testament.New, "1cor", "1co", "icorinthians", "firstcorinthians"),
        Book("2CO", "2 Corinthians",   13, Testament.New, "2cor", "2co", "iicorinthians", "secondcorinthians"),
        Book("GAL", "Galatians",        6, Testament.New, "gal", "ga"),
        Book("EPH", "Ephesians",        6, Testament.New, "eph", "ephes"),
        Book("PHP", "Philippians",      4, Testament.New, "phil", "php", "pp"),
        Book("COL", "Colossians",       4, Testament.New, "col", "co"),
        Book("1TH", "1 Thessalonians",  5, Testament.New, "1thess", "1th", "1thes", "ithessalonians", "firstthessalonians"),
        Book("2TH", "2 Thessalonians",  3, Testament.New, "2thess", "2th", "2thes", "iithessalonians", "secondthessalonians"),
        Book("1TI", "1 Timothy",        6, Testament.New, "1tim", "1ti", "itimothy", "firsttimothy"),
        Book("2TI", "2 Timothy",        4, Testament.New, "2tim", "2ti", "iitimothy", "secondtimothy"),
        Book("TIT", "Titus",            3, Testament.New, "tit", "ti"),
        Book("PHM", "Philemon",         1, Testament.New, "philem", "phm", "phlm", "pm"),
        Book("HEB", "Hebrews",         13, Testament.New, "heb"),
        // ---- General epistles ----
        Book("JAS", "James",            5, Testament.New, "jas", "jm", "jam"),
        Book("1PE", "1 Peter",          5, Testament.New, "1pet", "1pe", "1pt", "1p", "ipeter", "firstpeter"),
        Book("2PE", "2 Peter",          3, Testament.New, "2pet", "2pe", "2pt", "2p", "iipeter", "secondpeter"),
        Book("1JN", "1 John",           5, Testament.New, "1john", "1jn", "1jo", "ijohn", "firstjohn"),
        Book("2JN", "2 John",           1, Testament.New, "2john", "2jn", "2jo", "iijohn", "secondjohn"),
        Book("3JN", "3 John",           1, Testament.New, "3john", "3jn", "3jo", "iiijohn", "thirdjohn"),
        Book("JUD", "Jude",             1, Testament.New, "jude", "jud", "jd"),
        // ---- Prophecy ----
        Book("REV", "Revelation",      22, Testament.New, "rev", "re", "revelations", "apocalypse"),
        // ---- Deuterocanon (Catholic & Orthodox deuterocanonical books) ----
        Book("TOB", "Tobit",           14, Testament.Deutero, "tob", "tb"),
        Book("JDT", "Judith",          16, Testament.Deutero, "jdt", "jdth"),
        Book("ESG", "Esther (Greek)",  10, Testament.Deutero, "esg", "addesth"),
        Book("WIS", "Wisdom",          19, Testament.Deutero, "wis", "wisdomofsolomon"),
        Book("SIR", "Sirach",          51, Testament.Deutero, "sir", "ecclesiasticus", "ecclus"),
        Book("BAR", "Baruch",           6, Testament.Deutero, "bar"),
        Book("LJE", "Letter of Jeremiah", 1, Testament.Deutero, "lje", "epjer"),
        Book("S3Y", "Song of the Three", 1, Testament.Deutero, "s3y", "prazar"),
        Book("SUS", "Susanna",          1, Testament.Deutero, "sus"),
        Book("BEL", "Bel and the Dragon", 1, Testament.Deutero, "bel"),
        Book("1MA", "1 Maccabees",     16, Testament.Deutero, "1macc", "1ma", "imaccabees"),
        Book("2MA", "2 Maccabees",     15, Testament.Deutero, "2macc", "2ma", "iimaccabees"),
        Book("3MA", "3 Maccabees",      7, Testament.Deutero, "3macc", "3ma"),
        Book("4MA", "4 Maccabees",     18, Testament.Deutero, "4macc", "4ma"),
        Book("1ES", "1 Esdras",         9, Testament.Deutero, "1esd", "1es"),
        Book("2ES", "2 Esdras",        16, Testament.Deutero, "2esd", "2es"),
        Book("MAN", "Prayer of Manasseh", 1, Testament.Deutero, "man", "prman"),
        Book("PS2", "Psalm 151",        1, Testament.Deutero, "ps151"),
        Book("DAG", "Daniel (Greek)",  14, Testament.Deutero, "dag"),
    )

    /**
     * `associateBy` keeps the last book for any code that appears more than once, so codes must be
     * unique for `book` and `name` to find the intended entry.
     */
    val byCode = books.associateBy { it.code }

    /** Protestant 66-book canon: the first 66 entries of [books]. */
    val protestant: List<Book> = books.take(66)

    /** Book for a code, or null if the code is unknown. */
    fun book(code: String): Book? = byCode[code]

    /** Display name for a code (e.g. "JHN" → "John"), or the code itself if unknown. */
    fun name(code: String): String = byCode[code]?.name ?: code

    /**
     * Lowercases the text, then removes everything that is not a-z or 0-9, including spaces, dots
     * and non-ASCII letters. For example, "1 Cor." becomes "1cor" and "Song of Songs" becomes
     * "songofsongs".
     */
    fun norm(s: String) = s.lowercase().replace(Regex("[^a-z0-9]"), "")

    /** Canonical order index — lower = earlier in the Bible; 999 for unknown codes. */
    fun order(code: String): Int = books.indexOfFirst { it.code == code }.let { if (it < 0) 999 else it }

    /** Parse a free-text query into a reference, e.g. "John 3:16-19", "Ps 23", "1 cor 13". */
    fun parse(text: String): Ref? {
        // Group 1 is the book: an optional 1–3 prefix, then letters, spaces and dots, matched
        // lazily so that trailing digits go to the chapter. Group 2 is the chapter, group 3 the
        // start verse after a ':', '.' or space, and group 4 the end verse after a hyphen, en dash
        // or em dash. For "John 3:16-19" the groups are "John", "3", "16" and "19".
        val re = Regex("""^\s*([1-3]?\s*[A-Za-z][A-Za-z .]*?)\s*(\d+)?(?:\s*[:. ]\s*(\d+)(?:\s*[-–—]\s*(\d+))?)?\s*$""")
        // Anchors on both ends mean any extra text, such as a second reference or stray symbols,
        // makes the whole parse return null.
        val m = re.find(text) ?: return null
        // Normalizing lets "1 cor", "1Cor" and "1 COR." all produce the same key, "1cor".
        val key = norm(m.groupValues[1])
        // Guards against a key of only spaces or dots, which normalizes to an empty string.
        // Without this check, the prefix passes below would have nothing meaningful to compare.
        if (key.isEmpty()) return null
        // A name or alias that ends in digits, such as "Psalm 151", names the book itself.
        val whole = norm(text)
        books.firstOrNull { norm(it.name) == whole || whole in it.aliases }?.let { return Ref(it.code, 1) }
        // The first pass needs an exact match on the normalized name, an alias or the lowercased
        // code. The second accepts a prefix of the normalized name, and the third a prefix of any
        // alias. The two prefix passes need at least two characters and take the earliest book in
        // list order. For example, "jo 3" matches nothing exactly; "joshua" is the first name
        // starting with "jo", so it resolves to JOS, ahead of JOB and JON.
        val book = books.firstOrNull { norm(it.name) == key || key in it.aliases || it.code.lowercase() == key }
            ?: books.firstOrNull { norm(it.name).startsWith(key) && key.length >= 2 }
            ?: books.firstOrNull { key.length >= 2 && it.aliases.any { a -> a.startsWith(key) } }
            ?: return null
        // If no chapter digits are given, as in "John", the chapter defaults to 1.
        val ch = m.groupValues[2].toIntOrNull() ?: 1
        // In a one-chapter book a lone number is a verse: "Jude 3" is Jude 1:3.
        if (book.chapters == 1 && ch > 1 && m.groupValues[3].isEmpty()) return Ref(book.code, 1, ch, ch)
        // Rejects chapter 0 and chapters past the book's count. For example, "John 22" returns null
        // because `chapters` is 21 for JHN.
        if (ch !in 1..book.chapters) return null
        // The start verse is 0 when no verse is given, so "Ps 23" yields `Ref("PSA", 23, 0, 0)`.
        val vFrom = m.groupValues[3].toIntOrNull() ?: 0
        val vTo = m.groupValues[4].toIntOrNull()
        // The end verse falls back to the start when it is missing or lower than the start. For
        // example, "John 3:16-5" yields 16 to 16, and "John 3:16" yields 16 to 16.
        return Ref(book.code, ch, vFrom, if (vTo != null && vTo >= vFrom) vTo else vFrom)
    }

    /** Singular form of a book name: "Psalms" becomes "Psalm", other names are returned unchanged. */
    fun single(name: String, code: String): String =
        if (code == "PSA" && name == "Psalms") "Psalm" else name
}
