/*
 * Returns whatever esvUrl gives for the book and chapter.
 */
package app.kompakt.bible.audio

fun Audio.urlFor(book: String, chapter: Int): String = esvUrl(book, chapter)
