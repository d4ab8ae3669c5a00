package app.kompakt.bible.data

/** Orders translation ids by their position in [translations]; ids not in the list sort last. */
class TranslationOrder(private val translations: List<Translation>) : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        fun rank(id: String) = translations.indexOfFirst { it.id == id }.let { if (it < 0) 999 else it }
        return compareValues(rank(a), rank(b))
    }
}
