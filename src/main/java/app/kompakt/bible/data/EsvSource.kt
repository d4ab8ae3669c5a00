package app.kompakt.bible.data

/** The ESV API as a source of chapters, asked with the reader's own [key]. */
class EsvSource(private val key: () -> String) : Source {
    override fun stamp(): String = TODO("ESV requests come with the online translations")

    override fun chapter(book: String, chapter: Int): String = TODO("ESV requests come with the online translations")

    override fun search(reference: String, page: Int): Pair<List<Bible.Hit>, Int> = TODO("ESV requests come with the online translations")
}
