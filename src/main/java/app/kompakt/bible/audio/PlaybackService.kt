/*
 * The media session service: it shows the chapter playing on the lock screen and in the notification,
 * and takes the keys of a headset. Previous and next go to the chapters through ChaptersPlayer.
 */
package app.kompakt.bible.audio

import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import app.kompakt.bible.BibleApp

class PlaybackService : MediaSessionService() {
    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        up = true
        // Added at once, so the keys reach it before any controller has asked for it.
        session = MediaSession.Builder(this, ChaptersPlayer(BibleApp.audio, BibleApp.audio.player)).build().also { addSession(it) }
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onDestroy() {
        session?.release()
        session = null
        up = false
        super.onDestroy()
    }

    companion object {
        /** Whether the service runs, so that it is started only once. */
        var up = false
    }
}
