/*
 * Ref names a book, chapter and verse range, and derives from it a lookup key and a display label
 * whose book text comes through Canon.
 */
package app.kompakt.bible.data

import kotlinx.serialization.Serializable

/** A scripture reference. [verse] 0 = whole chapter.
 *  [end] = last verse of a range (equal to [verse] for a single verse). */
@Serializable
data class Ref(
    val book: String,
    val chapter: Int,
    val verse: Int = 0,
    val end: Int = verse,
) {
    /**
     * The key leaves out end, so Ref("Gen", 1, 3, 5) and Ref("Gen", 1, 3) share the key "Gen.1.3".
     */
    val key: String get() = "$book.$chapter.$verse"

    fun label(name: String = Canon.name(book)): String {
        val b = Canon.single(name, book)
        return when {
            verse <= 0 -> "$b $chapter"
            // A range prints only when end exceeds verse, as in "3–5"; an end below verse falls
            // through to the single-verse form.
            end > verse -> "$b $chapter:$verse\u2013$end"
            else -> "$b $chapter:$verse"
        }
    }
}
