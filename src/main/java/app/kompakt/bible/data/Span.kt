/*
 * Types that describe a parsed chapter as a sequence of verse markers, text runs and note
 * references.
 */
package app.kompakt.bible.data

// Pieces of a parsed chapter: verse markers, styled text runs and note references.

sealed interface Span {
    data class Verse(val label: String, val number: Int) : Span {
        /**
         * Uses the same two fields as the generated equals, so equal verses get equal hashes.
         */
        override fun hashCode(): Int = number.hashCode() * 31 + label.hashCode()
        override fun toString(): String = "Verse(number=$number, label=$label)"
    }
    data class Text(
        val text: String,
        val jesus: Boolean, val added: Boolean, val lord: Boolean, val selah: Boolean,
    ) : Span
    data class Note(val index: Int) : Span       // index of the note
}
