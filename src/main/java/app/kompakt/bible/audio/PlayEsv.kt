/*
 * Fetches the chapter's audio URL on the IO dispatcher, then starts playback and launches child
 * coroutines to move on to a requested later verse and to prepare the following chapter. If the
 * fetch throws, holding is cleared and the state shows an error instead.
 */
package app.kompakt.bible.audio

import app.kompakt.bible.R
import app.kompakt.bible.data.Net
import app.kompakt.bible.of
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.playEsv(
    audio: Audio,
    verse: Int,
    title: String,
    speed: Float,
    book: String,
    chapter: Int,
) {
    // Any exception from urlFor but cancellation ends up in onFailure, so start is reached only with a URL.
    runCatching {
        withContext(Dispatchers.IO) {
            audio.urlFor(book, chapter)
        }
    }
        .onSuccess { url ->
            audio.holding = verse > 1
            // Playback starts at position 0, and playNow is the inverse of holding: for verse 4, holding
            // is true, playNow is false and resumeAt is launched; for verse 1, playNow is true and
            // nothing is launched.
            audio.start(
                uri = url,
                title = title,
                artist = of(R.string.listen_artist_esv),
                speed = speed,
                record = false,
                position = 0,
                playNow = !audio.holding,
                next = true,
            )
            if (audio.holding) launch { audio.resumeAt(book, chapter, verse) }
            // A null result from following means no next chapter is prepared.
            audio.following(book, chapter)?.let { (nextBook, nextChapter) ->
                launch(Dispatchers.IO){ audio.prefetchUrl(nextBook, nextChapter) }
            }
        }
        .onFailure { failure ->
            // A cancelled play leaves the state to whoever cancelled it.
            if (failure is CancellationException) throw failure
            audio.holding = false
            // A Net.Failure shows its own message; any other exception gets the generic
            // could-not-play text.
            audio.state.value = audio.state.value.copy(
                loading = false,
                playing = false,
                active = false,
                message = (failure as? Net.Failure)?.message
                    ?: of(R.string.listen_error_could_not_play)
            )
        }
}
