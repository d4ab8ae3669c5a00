/*
 * Calls esvUrl and discards the result, swallowing any thrown error.
 */
package app.kompakt.bible.audio

/** Resolves the chapter's audio URL ahead of time; failures are ignored. */
fun Audio.prefetchUrl(book: String, chapter: Int) {
    try { esvUrl(book, chapter) } catch (e: Throwable) {}
}
