/*
 * Tests the app's audio player, BibleApp.audio, against a stub HTTP server that is started once
 * for the class. It covers playing the BSB and ESV recordings from a verse, looking up verses from
 * times, error messages, the sleep timer, the Bluetooth headphone state and its settings links,
 * and headset keys through PlaybackService. Each test starts with TestAudio.fresh, ends with
 * TestAudio.release, and waits on state changes through TestAudio.until instead of fixed sleeps.
 * Several tests write the player's state directly to put it in a known chapter before checking
 * what it reports.
 */
package app.kompakt.bible.audio

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings as SystemSettings
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.data.Online
import app.kompakt.bible.of
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(AndroidJUnit4::class)
class AudioTest {
    private val app = ApplicationProvider.getApplicationContext<BibleApp>()
    /**
     * Read from BibleApp on every use instead of being kept in a field.
     */
    private val audio get() = BibleApp.audio

    @Before
    fun newAudio() = TestAudio.fresh()

    @After
    fun quiet() = TestAudio.release()

    private fun until(done: () -> Boolean) = TestAudio.until(done)

    // What a reader who added the ESV with a code of their own has.
    private fun readEsv() {
        // Stores an ESV code, adds the ESV online translation and makes it the current one. The
        // tests below need all three before they ask for ESV audio.
        BibleApp.settings.esvCode = "0123456789abcdef0123456789abcdef01234567"
        BibleApp.bibles.addOnline(Online.ESV)
        BibleApp.settings.update { it.copy(translation = Online.ESV.id) }
    }

    @Test
    fun playsTheBsbFromAVerseAndGoesOnToTheNextChapter() {
        audio.play("RUT", 1, 12, 1f)
        until { audio.state.value.playing }
        // In Ruth 1, verse 12 begins at 3000 ms, the same time verseAtReadsTheChaptersTimes maps
        // to verse 12.
        assertTrue(audio.player.currentPosition >= 3000)
        assertEquals(12, audio.state.value.verse)
        assertFalse(audio.state.value.esv)
        // Waits until playback has carried on past the first verse of chapter 2.
        until { audio.state.value.chapter == 2 && audio.state.value.verse > 1 }
        audio.stop()
        assertFalse(audio.state.value.active)
        // After stop, the state is inactive and the player is idle.
        assertEquals(Player.STATE_IDLE, audio.player.playbackState)
    }

    @Test
    fun playsTheEsvFromAVerseWithTimesFromItsText() {
        readEsv()
        audio.play("JHN", 3, 5, 1f)
        until { audio.state.value.playing }
        // esvTimes holds each chapter's (verse, milliseconds) pairs under a key such as "JHN 3".
        // This picks verse 5's start time.
        val start = audio.esvTimes["JHN 3"]!!.first { it.first == 5 }.second
        assertTrue(start > 0 && audio.player.currentPosition >= start)
        assertTrue(audio.state.value.esv && audio.state.value.verse >= 5)
        until { audio.state.value.verse > 6 }
    }

    @Test
    fun aCancelledPlayLeavesTheNewState() {
        readEsv()
        audio.play("JHN", 11, 1, 1f)
        shadowOf(Looper.getMainLooper()).idle()
        // Cancels the load started for John 11, then writes Ruth 1 as the new state while the
        // cancelled load finishes. The assertion requires that it does not overwrite that state.
        audio.loader?.cancel()
        audio.state.value = Audio.State("RUT", 1)
        until { audio.loader?.isCompleted == true }
        assertEquals(Audio.State("RUT", 1), audio.state.value)
    }

    @Test
    fun errorsNameWhatFailed() {
        // Player errors: a network failure names the source, anything else the chapter.
        val listener = PlayerListener(audio)
        // Sets an active Ruth 1 state with the given esv flag, feeds the listener a player error
        // with the given code, and returns the message it leaves.
        fun fail(esv: Boolean, code: Int): String? {
            audio.state.value = Audio.State("RUT", 1, active = true, esv = esv)
            listener.onPlayerError(PlaybackException("", null, code))
            return audio.state.value.message
        }
        // A failed network connection with esv false names the openbible source.
        assertEquals(of(R.string.listen_error_reach_openbible), fail(false, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED))
        // A bad HTTP status with esv true names the Crossway source.
        assertEquals(of(R.string.listen_error_reach_crossway), fail(true, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS))
        // A decoding failure names the chapter.
        assertEquals(of(R.string.listen_error_chapter), fail(false, PlaybackException.ERROR_CODE_DECODING_FAILED))
        // The ESV service out of reach.
        readEsv()
        val stubs = System.getProperty("kompakt.stubs")
        // Binds a loopback socket to an ephemeral port and closes it straight away, leaving a port
        // where nothing is listening.
        val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        // The kompakt.stubs property gives the base address for requests, so the ESV request now
        // fails to connect.
        System.setProperty("kompakt.stubs", "http://${InetAddress.getLoopbackAddress().hostAddress}:$closed")
        try {
            audio.play("JHN", 10, 1, 1f)
            until { audio.state.value.message != null }
            assertEquals(of(R.string.listen_error_reach_crossway), audio.state.value.message)
        } finally {
            // Restored in finally so that later tests reach the stub server again.
            System.setProperty("kompakt.stubs", stubs)
        }
    }

    @Test
    fun sleepPausesAfterItsMinutesOrAtTheChaptersEnd() {
        audio.play("RUT", 1, 1, 1f)
        until { audio.state.value.playing }
        // sleep(1) sets sleepAt one minute ahead. Idling the main looper for a minute lets the
        // timer fire, which pauses playback and clears sleepAt.
        audio.sleep(1)
        assertTrue(audio.state.value.sleepAt!! > System.currentTimeMillis())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        until { !audio.player.playWhenReady }
        assertNull(audio.state.value.sleepAt)

        audio.play("RUT", 1, 21, 1f)
        // Starting at verse 21, close to the chapter's end, sleep(null) stops when the chapter
        // ends. The state is inactive, the chapter is still 1, and both playing and sleepChapter
        // are false.
        audio.sleep(null)
        until { !audio.state.value.active }
        assertEquals(1, audio.state.value.chapter)
        assertFalse(audio.state.value.playing || audio.state.value.sleepChapter)
    }

    @Test
    fun verseAtReadsTheChaptersTimes() {
        audio.state.value = Audio.State("RUT", 1)
        // Worked through Ruth 1's times: 0 ms gives verse 1, 2999 ms gives 11, 3000 ms gives 12
        // and 9000 ms gives 22, the last verse.
        assertEquals(listOf(1, 11, 12, 22), listOf(0L, 2999L, 3000L, 9000L).map { audio.verseAt(it) })
        audio.esvTimes["JHN 3"] = listOf(1 to 1500L, 2 to 3000L)
        audio.state.value = Audio.State("JHN", 3, esv = true)
        // With times verse 1 at 1500 ms and verse 2 at 3000 ms: 0 ms and 1500 ms both give verse
        // 1, and 3500 ms gives verse 2.
        assertEquals(listOf(1, 1, 2), listOf(0L, 1500L, 3500L).map { audio.verseAt(it) })
        audio.state.value = Audio.State("GEN", 1)
        // For Genesis 1 at 1000 ms, verseAt returns 0.
        assertEquals(0, audio.verseAt(1000))
    }

    @Test
    fun headphonesShowTheBluetoothOutputAndOpenItsSettings() {
        // With no output device, no name, no address, false and 0.
        assertEquals(Headphones.State(null, null, false, 0), Mp3.state(app))
        // A Bluetooth A2DP output plus a bonded device named "Buds" whose class is headphones.
        val buds = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()
        shadowOf(app.getSystemService(AudioManager::class.java)).setOutputDevices(listOf(buds))
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("Buds")
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
            ClassParameter.from(Int::class.java, BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
        // Without BLUETOOTH_CONNECT only the output is known.
        assertEquals(Headphones.State(buds.productName?.toString(), null, true, 0), Mp3.state(app))
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // With the permission granted, the bonded device's name and address appear, and the last
        // field goes from 0 to 1.
        assertEquals(Headphones.State("Buds", "00:11:22:33:44:55", true, 1), Mp3.state(app))

        // The Listen screen opens the settings from itself.
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        Mp3.open(screen, "00:11:22:33:44:55")
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals("com.android.settings.BLUETOOTH_DEVICE_DETAIL_SETTINGS", detail.action)
        // The device address is passed inside the ":settings:show_fragment_args" bundle under
        // "device_address".
        assertEquals("00:11:22:33:44:55", detail.getBundleExtra(":settings:show_fragment_args")!!.getString("device_address"))
        // With no address, the general Bluetooth settings open instead.
        Mp3.open(screen, null)
        assertEquals(SystemSettings.ACTION_BLUETOOTH_SETTINGS, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun headsetKeysSkipChaptersThroughTheSession() {
        audio.play("RUT", 1, 1, 1f)
        until { audio.state.value.playing }
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        fun press(key: Int) {
            // Delivers a media-button intent carrying only a key-down event, then idles the main
            // looper so the handling runs before the next assertion.
            service.onStartCommand(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, key)), 0, 1)
            shadowOf(Looper.getMainLooper()).idle()
        }
        press(KeyEvent.KEYCODE_MEDIA_NEXT)
        // Next moves to chapter 2.
        assertEquals(2, audio.state.value.chapter)
        // Waits until playback is more than 3.5 seconds in, so the first previous restarts the
        // chapter instead of going back.
        until { audio.state.value.playing && audio.player.currentPosition > 3500 }
        // Back, past the first seconds, starts the chapter over; back again goes to the one before.
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        // The first previous keeps chapter 2 and sets restarts to 1.
        assertEquals(2 to 1, audio.state.value.run { chapter to restarts })
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        assertEquals(1, audio.state.value.chapter)
        // The service is destroyed at the end.
        service.onDestroy()
    }

    companion object {
        private lateinit var server: HttpServer

        @BeforeClass @JvmStatic
        fun stubs() {
            // The stub server starts once for the class, before the first test.
            server = stubs.Stubs.start()
        }

        @AfterClass @JvmStatic
        fun close() = server.stop(0)
    }
}
