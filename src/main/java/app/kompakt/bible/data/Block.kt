/*
 * Defines the two block kinds a page is built from: paragraphs and headings.
 */
package app.kompakt.bible.data

/** A single structural block of a page. [Para] carries inline spans; headings stay text. */
sealed interface Block {
    data class Para(val kind: ParaKind, val spans: List<Span>) : Block
    data class Heading(val text: String, val kind: HeadingKind) : Block
}

/** How a paragraph is set: prose, flush, indented, poetry by level, centred, right, list by level, or a blank line. */
enum class ParaKind { Prose, Flush, Indent, Poetry1, Poetry2, Poetry3, Center, Right, List1, List2, Blank }

/** What a heading is: a section heading, parallel passages, a major section, a title or a speaker. */
enum class HeadingKind { Section, Parallel, Major, Title, Speaker }
