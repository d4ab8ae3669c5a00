/*
 * Defines the two block kinds a page is built from: paragraphs and headings.
 */
package app.kompakt.bible.data

/** A single structural block of a page. [Para] carries inline spans; headings stay text. */
sealed interface Block {
    data class Para(val kind: ParaKind, val spans: List<Span>) : Block
    data class Heading(val text: String, val kind: HeadingKind) : Block
}
