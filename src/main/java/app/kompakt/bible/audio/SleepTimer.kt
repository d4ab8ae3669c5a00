/*
 * Waits the given minutes, pauses playback, then clears the sleep setting.
 */
package app.kompakt.bible.audio

import kotlinx.coroutines.delay

suspend fun sleepTimer(
    audio: Audio,
    minutes: Int,
) {
    delay(minutes * 60_000L)
    audio.player.pause()
    audio.state.value = audio.state.value.copy(sleepAt = null)
}
