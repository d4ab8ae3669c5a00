/*
 * Small text helpers shared by the parsers and the searches: whitespace collapsing, search folding,
 * footnote stripping, HTML pages to plain text, and one chapter out of a USFM body.
 */
package app.kompakt.bible.data

import android.text.Html
import java.text.Normalizer

private val SPACES = Regex("\\s+")
private val MARKS = Regex("\\p{Mn}+")
private val NOT_LETTERS = Regex("[^\\p{L}\\p{N}]+")
private val NOTES = Regex("\\\\(f|fe|x) .*?\\\\\\1\\*", RegexOption.DOT_MATCHES_ALL)

/** [s] with every run of whitespace turned into one space. */
fun collapse(s: String): String = SPACES.replace(s, " ")

@JvmName("collapsed")
fun String.collapse(): String = collapse(this)

/** The form searches compare: lower case, accents dropped, anything but letters and digits a single space. */
fun String.fold(): String =
    collapse(NOT_LETTERS.replace(MARKS.replace(Normalizer.normalize(lowercase(), Normalizer.Form.NFD), ""), " ")).trim()

@JvmName("foldOf")
fun fold(s: String): String = s.fold()

/** [usfm] without its footnotes, endnotes and cross references. */
fun withoutNotes(usfm: String): String = NOTES.replace(usfm, "")

/** The words of an HTML page such as copr.htm: no head, navigation, scripts or tags, entities decoded. */
fun plainPage(html: String): String =
    collapse(Html.fromHtml(Bibles.TAG.replace(Bibles.NOT_WORDS.replace(html, " "), " "), Html.FROM_HTML_MODE_LEGACY).toString()).trim()

/** Chapter [chapter] of the USFM [body] of book [code], or null when the body doesn't hold it. */
fun parseChapter(body: String, code: String, chapter: Int): Chapter? =
    Usfm.parse(body, code).chapters.firstOrNull { it.number == chapter }
