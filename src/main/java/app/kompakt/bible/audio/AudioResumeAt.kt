/*
 * The seek target is the first known verse at or after the requested one, looked up before the
 * hold is checked and cleared.
 */
package app.kompakt.bible.audio

/** Held-state resume: seek to the verse's start time if known, resume playback and update.
 *  No-op if the hold has ended or another chapter is current. */
internal suspend fun Audio.resumeAt(book: String, chapter: Int, verse: Int) {
    val t = esvTimesFor(book, chapter)?.firstOrNull { it.first >= verse }?.second
    val s = state.value
    if (!holding || !s.esv || s.book != book || s.chapter != chapter) return
    holding = false
    // Without a known time, playback resumes where it is.
    t?.let { player.seekTo(it) }
    player.play()
    update()
}
