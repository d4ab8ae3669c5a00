/*
 * Book metadata; books missing from Canon are classed as Deutero.
 */
package app.kompakt.bible.data

data class BookInfo(val code: String, val name: String, val longName: String, val chapters: Int, val file: String) {
    val testament get() = Canon.book(code)?.testament ?: Canon.Testament.Deutero
}
