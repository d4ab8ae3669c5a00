/*
 * Turns media3 player callbacks into changes of Audio's state. While the player is playing, one
 * ticker coroutine polls every 250 ms to record heardAt and keep the current verse in step with
 * the playback position. When playback ends, goOn takes over; other changes only refresh through
 * update. Errors become a message that names the audio source.
 */
package app.kompakt.bible.audio

import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.kompakt.bible.R
import app.kompakt.bible.of
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PlayerListener(private val audio: Audio) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        audio.update()
        if (isPlaying) {
            // The old ticker is cancelled first, so repeated playing callbacks never leave two
            // loops writing the verse.
            audio.ticker?.cancel()
            audio.ticker = audio.scope.launch {
                // The loop also stops by itself once the player stops playing, so pausing needs no
                // explicit cancel.
                while (isActive && audio.player.isPlaying) {
                    audio.heardAt = System.currentTimeMillis()
                    val verse = audio.verseAt(audio.player.currentPosition)
                    // State is copied only when the verse actually changes, not on every 250 ms
                    // tick.
                    if (verse != audio.state.value.verse)
                        audio.state.value = audio.state.value.copy(verse = verse)
                    delay(250L)
                }
            }
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        audio.update()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // An ended chapter is passed to goOn in place of the plain update.
        if (playbackState == Player.STATE_ENDED) audio.goOn()
        else audio.update()
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.w("BibleAudio", "audio", error)
        audio.state.value = audio.state.value.copy(
            loading = false, playing = false, message =
            if (error.errorCode in 2000..2999)
                of(if (audio.state.value.esv) R.string.listen_error_reach_crossway else R.string.listen_error_reach_openbible)
            else
                of(R.string.listen_error_chapter)
        )
    }
}
