/*
 * Opens the Listen screen through nav with a place set in settings, then taps the controls and
 * checks the shared audio object's state and player. A local HTTP server from Stubs, started once
 * for the class, answers the recording requests, and TestAudio.fresh and release bracket each
 * test. The helpers tap a control by content description, scroll to a row's text and click it, or
 * click a panel tab by its index among nodes with the Tab role. The tests cover seeking on the
 * verse bar, speed and silence skipping, the sleep timer, asking leave to see headphones, the
 * artist named for a translation, a book with no recording, and a refused code that is then
 * replaced.
 */
package app.kompakt.bible.ui

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.MainActivity
import app.kompakt.bible.R
import app.kompakt.bible.Screens
import app.kompakt.bible.audio
import app.kompakt.bible.audio.TestAudio
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Online
import app.kompakt.bible.of
import app.kompakt.bible.settings
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

/** The Listen screen as a user reaches it, against the stand-in for openbible.com's recordings. */
@RunWith(AndroidJUnit4::class)
class ListenTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val nav get() = ViewModelProvider(rule.activity)[Screens::class.java].nav

    @Before
    fun newAudio() = TestAudio.fresh()

    @After
    fun quiet() = TestAudio.release()

    /** Opens Listen with [book] [chapter] kept as the place. */
    private fun listen(book: String, chapter: Int) {
        // Waits up to ten seconds for engbsb to be among the installed Bibles, then keeps the
        // place at verse 1 of the chapter.
        rule.waitUntil(10_000) { "engbsb" in bibles.installed.value }
        settings.update { it.copy(book = book, chapter = chapter, verse = 1) }
        // Navigation opens on the UI thread, then the test waits for the screen to compose.
        rule.runOnUiThread { nav.open(Screen.Listen) }
        rule.waitForIdle()
    }

    /**
     * description is a string resource id, turned into text with of before matching.
     */
    private fun tap(description: Int) {
        rule.onNodeWithContentDescription(of(description)).performClick()
        rule.waitForIdle()
    }

    /** Taps the row that says [text], turning the page to it first. */
    private fun choose(text: String) {
        // The row can lie past the screen, so the list is scrolled to it first.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }

    private fun panel(index: Int) {
        // Tabs are found by role and picked by index: 0 holds speed and headphones, and 1 holds
        // the sleep choices.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[index].performClick()
        rule.waitForIdle()
    }

    @Test
    fun playsSeeksPausesAtItsSpeedAndGoesToTheVerseHeard() {
        listen("RUT", 1)
        rule.onNodeWithText("Ruth 1").assertExists()
        rule.onNodeWithText(of(R.string.listen_artist_bsb)).assertExists()
        tap(R.string.reader_play)
        // Play starts asynchronously, so the test waits until the state says playing.
        TestAudio.until { audio.state.value.playing }

        // Halfway along the bar of Ruth 1's 22 verses is verse 12, which starts at 3 s.
        val bar = rule.onNode(hasContentDescription(" of 22", substring = true))
        // A click one pixel right of centre falls in the second half, just past 11 of 22 verses,
        // so it picks verse 12 rather than 11.
        bar.performTouchInput { click(center.copy(x = centerX + 1)) }
        rule.waitForIdle()
        assertEquals(12, audio.state.value.verse)
        // The position must lie within 200 ms after verse 12's start at 3 s.
        assertTrue(audio.player.currentPosition in 3000..3200)
        TestAudio.until { audio.state.value.playing }
        // After the seek, the bar's description reads verse 12 of 22.
        rule.onNodeWithContentDescription(of(R.string.listen_verse_bar_description, 12, 22)).assertExists()
        tap(R.string.reader_pause)
        assertFalse(audio.player.playWhenReady)

        // Speed by tenths, and skipping silences, go to the player and stay in the settings.
        panel(0)
        tap(R.string.listen_faster)
        tap(R.string.listen_slower)
        tap(R.string.listen_slower)
        // One step up and two down, a tenth each, leave 0.9, and both the setting and the player
        // must hold it.
        assertEquals(0.9f to 0.9f, settings.values.value.audioSpeed to audio.player.playbackParameters.speed)
        choose(of(R.string.listen_skip_silence))
        // Silence skipping turns on both the smartSpeed setting and the player's
        // skipSilenceEnabled.
        assertTrue(settings.values.value.smartSpeed && audio.player.skipSilenceEnabled)

        choose(of(R.string.reader_to_verse_heard))
        assertEquals(Screen.Reader, nav.top)
        // The reader opens at Ruth 1:12, the verse the seek reached.
        assertEquals(Triple("RUT", 1, 12), settings.values.value.let { Triple(it.book, it.chapter, it.verse) })
    }

    @Test
    fun theSleepPanelSetsTheTimerAndTheAudioPanelTheHeadphones() {
        listen("RUT", 1)
        panel(1)
        choose(of(R.string.listen_sleep_chapter))
        // The chapter choice sets sleepChapter.
        assertTrue(audio.state.value.sleepChapter)
        // A choice puts the panel away.
        rule.onNodeWithText(of(R.string.listen_sleep_off)).assertDoesNotExist()
        panel(1)
        choose(of(R.string.listen_sleep_minutes, 15))
        val at = audio.state.value.sleepAt!! - System.currentTimeMillis()
        // sleepAt is a clock time in milliseconds; the window of 14 to 15 minutes from now allows
        // for time spent in the test, and the chapter choice is cleared.
        assertTrue(at in 14 * 60_000L..15 * 60_000L && !audio.state.value.sleepChapter)
        panel(1)
        choose(of(R.string.listen_sleep_off))
        assertNull(audio.state.value.sleepAt)
        // Off clears the time and cancels the sleeper.
        assertTrue(audio.sleeper!!.isCancelled)

        // Headphones come and show; a tap asks leave to see them, then opens their settings.
        panel(0)
        // Scrolls to the not-connected line so the headphone row is composed before a device
        // appears.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(of(R.string.listen_not_connected)))
        val buds = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()
        // A Bluetooth A2DP output is added to the shadow AudioManager, and true tells registered
        // device callbacks about it.
        rule.runOnUiThread { shadowOf(rule.activity.getSystemService(AudioManager::class.java)).addOutputDevice(buds, true) }
        rule.waitForIdle()
        choose(of(R.string.listen_connected))
        // The tap asks for BLUETOOTH_CONNECT, and Robolectric records the request instead of
        // showing a dialog.
        val asked = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT), asked.requestedPermissions.toList())
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Grants the permission, then delivers the result to the activity on the UI thread, as the
        // system would.
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        // Once leave is granted, the app opens the Bluetooth settings.
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(rule.activity).nextStartedActivity.action)
    }

    @Test
    fun tellsTheRecordingTheTranslationGivesAndOpensItsBooks() {
        bibles.addOnline(Online.ESV)
        settings.esvCode = "0123456789abcdef0123456789abcdef01234567"
        // Adds Online.ESV, gives it a code of the accepted form and makes it the translation.
        settings.update { it.copy(translation = Online.ESV.id) }
        listen("JHN", 3)
        // The artist line is the ESV's, not the BSB's shown for engbsb.
        rule.onNodeWithText(of(R.string.listen_artist_esv)).assertExists()
        tap(R.string.find_books)
        // The books control opens the books screen at index 1.
        assertEquals(Screen.Books(1), nav.top)
    }

    @Test
    fun aBookWithNoRecordingIsNotPlayedAndAFailedPlayIsTriedAgain() {
        val tobit = java.io.File.createTempFile("tobit", ".usfm").apply { writeText("\\id TOB\n\\c 1\n\\p\n\\v 1 Sample words of Tobit 1:1.\n") }
        // A one-verse Tobit file is imported as its own Bible, and the id of the Bible returned
        // becomes the translation.
        settings.update { it.copy(translation = kotlinx.coroutines.runBlocking { bibles.importFile(tobit, "Tobit.usfm") {} }.id) }
        listen("TOB", 1)
        tap(R.string.reader_play)
        rule.onNodeWithText(of(R.string.reader_no_audio_for_book)).assertExists()
        // With no recording for Tobit, the message shows and the audio never becomes active.
        assertFalse(audio.state.value.active)

        // The ESV refuses a code that isn't one; with a good code, Play tries the chapter again.
        bibles.addOnline(Online.ESV)
        // A code not of the accepted form makes the play end with a message instead of playing.
        settings.esvCode = "not a code"
        settings.update { it.copy(translation = Online.ESV.id) }
        listen("JHN", 3)
        tap(R.string.reader_play)
        TestAudio.until { audio.state.value.message != null }
        settings.esvCode = "0123456789abcdef0123456789abcdef01234567"
        tap(R.string.reader_play)
        // With a good code set, a second Play tries the same chapter again and plays.
        TestAudio.until { audio.state.value.playing }
    }

    companion object {
        /**
         * One server answers every test in the class: started before the first and stopped after
         * the last.
         */
        private lateinit var server: HttpServer

        @BeforeClass @JvmStatic
        fun stubs() {
            server = stubs.Stubs.start()
        }

        @AfterClass @JvmStatic
        fun close() = server.stop(0)
    }
}
