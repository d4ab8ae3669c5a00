package app.kompakt.bible.data

import kotlinx.serialization.Serializable

/** What a saved item is: a highlight, a bookmark or a note. */
@Serializable
enum class Kind { Highlight, Bookmark, Note }

/**
 * A highlight, bookmark or note on one or more verses of a chapter. [verses] is never empty;
 * [quote] is the verses' text when saved, and [translation] the id it was read in.
 */
@Serializable
data class Saved(
    val id: Long,
    val kind: Kind,
    val book: String,
    val chapter: Int,
    val verses: List<Int>,
    val note: String = "",
    val quote: String = "",
    val translation: String = "",
) {
    /** The first verse saved. */
    val verse: Int get() = verses.first()

    /** [name] with the chapter and verses, e.g. "John 3:16–18". */
    fun label(name: String): String = Ref(book, chapter, verses.first(), verses.last()).label(name)
}
