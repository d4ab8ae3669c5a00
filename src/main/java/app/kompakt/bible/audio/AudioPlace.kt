/*
 * Returns early when esvTimesFor yields null; the chapter is rechecked so a switch during loading
 * leaves state untouched.
 */
package app.kompakt.bible.audio

/** Loads the chapter's verse times and refreshes the current verse if the chapter is still playing. */
internal suspend fun Audio.place(book: String, chapter: Int) {
    esvTimesFor(book, chapter) ?: return
    val s = state.value
    if (s.esv && s.book == book && s.chapter == chapter) {
        state.value = s.copy(verse = verseAt(player.currentPosition))
    }
}
