package app.kompakt.bible.data

/** API.Bible's [bible] as a source of chapters, asked with the reader's own [key]. */
class ApiSource(private val bible: String, private val key: () -> String) : Source {
    override fun stamp(): String = TODO("API.Bible requests come with the online translations")

    override fun chapter(book: String, chapter: Int): String = TODO("API.Bible requests come with the online translations")

    override fun search(reference: String, page: Int): Pair<List<Bible.Hit>, Int> = TODO("API.Bible requests come with the online translations")
}
