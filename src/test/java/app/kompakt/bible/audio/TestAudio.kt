package app.kompakt.bible.audio

import android.media.MediaFormat
import android.os.Looper
import androidx.media3.common.MimeTypes
import app.kompakt.bible.BibleApp
import java.time.Duration
import kotlinx.coroutines.cancel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** What the tests that play audio share: a new player for each test, the phone's MP3 decoder, and waiting on the player. */
object TestAudio {
    /**
     * Robolectric empties every looper's queue after a test, which stops a player that lives on, so
     * each test starts with a new Audio, built as BibleApp builds it; and with the phone's MP3 decoder,
     * which makes every frame of the stand-in's silence 1152 samples of silence.
     */
    fun fresh() {
        val made = BibleApp::class.java.getDeclaredField("audio\$delegate").apply { isAccessible = true }.get(null)
        fun set(name: String, value: Any) = made.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(made, value)
        set("initializer", { Audio(BibleApp.instance) })
        set("_value", Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3.decoder").setIsEncoder(false)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build())
        ShadowMediaCodec.addDecoder(MimeTypes.AUDIO_MPEG, ShadowMediaCodec.CodecConfig(1024, 2304) { _, out -> out.put(ByteArray(2304)) })
    }

    /** Lets the player go at the end of a test. */
    fun release() {
        BibleApp.audio.scope.cancel()
        BibleApp.audio.player.release()
    }

    /** Runs the main looper, and with it the player, until [done]. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "still ${BibleApp.audio.state.value}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
