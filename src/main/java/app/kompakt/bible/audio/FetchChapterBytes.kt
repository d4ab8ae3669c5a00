/*
 * Resolves the chapter's ESV URL on the IO dispatcher, then passes it to Sound.fetch for the
 * bytes.
 */
package app.kompakt.bible.audio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Download a chapter's audio from its ESV URL. */
internal suspend fun Audio.fetchChapterBytes(book: String, chapterNumber: Int): ByteArray? {
    val url = withContext(Dispatchers.IO) { esvUrl(book, chapterNumber) }
    return Sound.fetch(url)
}
