/*
 * Starts the real app through MainActivity under a Compose test rule, then checks the first
 * screen, navigation, sharing, dark mode and paging by keys. Screen state is read from the
 * activity's Screens view model, and the tests sometimes edit its nav stack directly. todaysVerse
 * waits up to ten seconds for the bundled engbsb translation to be installed, then up to ten more
 * for the day's verse to show. It returns that verse text so that later assertions can find its
 * node. key and back run on the UI thread and then wait for idle, so every assertion after them
 * sees a settled screen.
 */
package app.kompakt.bible

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.data.Daily
import app.kompakt.bible.ui.Screen
import app.kompakt.bible.ui.dateInWords
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The app as Android starts it: BibleApp, then MainActivity showing App. */
@RunWith(AndroidJUnit4::class)
class StartTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * ViewModelProvider returns the instance already held by the activity's store, so this reads
     * the same nav the app drives.
     */
    private val nav get() = ViewModelProvider(rule.activity)[Screens::class.java].nav

    /** Today's verse in the bundled translation, once the start has installed it. */
    private fun todaysVerse(): String {
        rule.waitUntil(10_000) { "engbsb" in bibles.installed.value }
        val ref = Daily.verseOfDay(LocalDate.now())
        // Each !! fails the test if the translation, the chapter or the verse text is missing.
        val words = bibles.bible("engbsb")!!.chapter(ref.book, ref.chapter)!!.text(ref)!!
        rule.waitUntil(10_000) { rule.onAllNodesWithText(words).fetchSemanticsNodes().isNotEmpty() }
        return words
    }

    /**
     * A down event followed by an up event, so handlers that act on either one see a whole press.
     */
    private fun key(code: Int) {
        rule.runOnUiThread {
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        rule.waitForIdle()
    }

    private fun back() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    @Test
    fun startsAtHomeWithTodaysVerseAndBackStartsOverThere() {
        todaysVerse()
        rule.onNodeWithText(dateInWords(LocalDate.now(), true)).assertExists()
        // After a start the stack holds Home alone.
        assertEquals(listOf(Screen.Home), nav.stack.toList())

        rule.onNodeWithContentDescription(of(R.string.common_search)).performClick()
        assertEquals(Screen.Search, nav.top)
        back()
        assertEquals(listOf(Screen.Home), nav.stack.toList())
        // From a last screen other than Home, back starts over at Home.
        rule.runOnUiThread { nav.stack.clear(); nav.stack.add(Screen.Plans) }
        back()
        assertEquals(listOf(Screen.Home), nav.stack.toList())
        todaysVerse()

        // A start keeps what is stored in the app's files and settings.
        val kept = File(BibleApp.instance.filesDir, "kept").apply { writeText("x") }
        settings.update { it.copy(book = "PSA", chapter = 23) }
        // Runs the start routine again on the same application instance to check that it leaves
        // existing files and stored settings alone.
        runBlocking { startup(BibleApp.instance) }
        assertTrue(kept.exists())
        // The place is read straight from the "settings" shared preferences, so this checks what
        // was stored and not only the in-memory value.
        assertEquals("PSA", BibleApp.instance.getSharedPreferences("settings", 0).getString("book", null))
    }

    @Test
    fun homeTilesAndShortcutsOpenTheirScreens() {
        val words = todaysVerse()
        fun opens(label: String, screen: Screen, description: Boolean = false) {
            // Labels found by text may be below the fold and are scrolled to first. Labels found
            // by content description are clicked without scrolling.
            if (!description) rule.onNode(hasScrollAction()).performScrollToNode(hasText(label))
            (if (description) rule.onNodeWithContentDescription(label) else rule.onNodeWithText(label)).performClick()
            rule.waitForIdle()
            // The label is the assertion message, so a failure names the entry that opened the
            // wrong screen.
            assertEquals(label, screen, nav.top)
            back()
        }
        // The four tiles share their row, each whole on a narrow phone too.
        val tiles = listOf(R.string.common_reading, R.string.saved_highlights, R.string.saved_bookmarks, R.string.home_listen)
        // Collects the four tiles' widths, and a single distinct value means all four are equally
        // wide.
        assertEquals(1, tiles.map { rule.onNodeWithText(of(it)).fetchSemanticsNode().boundsInRoot.width }.distinct().size)
        // Daily Light's passages end with their source and the translation they are read in.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(of(R.string.home_daily_light_source) + "\n" + bibles.translation("engbsb")!!.name))
        opens(of(R.string.common_settings), Screen.Settings, description = true)
        opens(of(R.string.common_reading), Screen.Devotional)
        opens(of(R.string.saved_highlights), Screen.SavedList(app.kompakt.bible.data.Kind.Highlight))
        opens(of(R.string.saved_bookmarks), Screen.SavedList(app.kompakt.bible.data.Kind.Bookmark))
        opens(of(R.string.home_listen), Screen.Listen)
        opens(of(R.string.about_sources_licences), Screen.Sources)
        opens(of(R.string.settings_side_keys), Screen.SideKeys)
        opens(of(R.string.help_title), Screen.Help)
        opens(of(R.string.about_title), Screen.About)
        opens(of(R.string.coffee_title), Screen.Coffee)
        opens(of(R.string.translations_api_bible_more), Screen.ApiBible)
        opens(of(R.string.translations_own_file), Screen.ImportBible)

        // The verse goes to the share sheet with its reference, and opens in the reader, which then reads at it.
        val verse = Daily.verseOfDay(LocalDate.now())
        rule.onNodeWithContentDescription(of(R.string.help_share_title)).performClick()
        // The started activity is a chooser, and the send intent itself travels in its
        // EXTRA_INTENT extra.
        val sent = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The shared text starts with the verse, then a line break, then its reference labelled
        // with the book's name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(words + "\n" + verse.label(bookName(verse.book))))
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(words))
        rule.onNodeWithText(words).performClick()
        rule.waitForIdle()
        assertEquals(Screen.Reader, nav.top)
        val place = settings.values.value
        // Tapping the verse sets the stored place to the verse's book, chapter and verse.
        assertEquals(listOf(verse.book, verse.chapter, verse.verse), listOf(place.book, place.chapter, place.verse))
    }

    @Test
    fun darkModeInvertsTheWholeWindowAndBack() {
        // The window starts light: no layer on the view and, as checked later, a white status bar.
        val view = rule.activity.view
        assertEquals(View.LAYER_TYPE_NONE, view.layerType)
        settings.update { it.copy(dark = true) }
        // The setting takes effect asynchronously, so each switch waits up to five seconds for the
        // view's layer type to change.
        rule.waitUntil(5_000) { view.layerType == View.LAYER_TYPE_HARDWARE }
        assertEquals(android.graphics.Color.BLACK, rule.activity.window.statusBarColor)
        settings.update { it.copy(dark = false) }
        rule.waitUntil(5_000) { view.layerType == View.LAYER_TYPE_NONE }
        assertEquals(android.graphics.Color.WHITE, rule.activity.window.statusBarColor)
    }

    @Test
    fun pageKeysTurnThePagesOfTheScreenShown() {
        val words = todaysVerse()
        key(KeyEvent.KEYCODE_PAGE_DOWN)
        // PAGE_DOWN turns the Home pager far enough that the verse is no longer displayed.
        assertFalse(rule.onNodeWithText(words).isDisplayed())
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        // DPAD_LEFT turns back a page, bringing the verse into view again.
        assertTrue(rule.onNodeWithText(words).isDisplayed())
        // The side keys turn too while nothing plays: volume down goes forward.
        key(KeyEvent.KEYCODE_VOLUME_DOWN)
        assertFalse(rule.onNodeWithText(words).isDisplayed())
        // PAGE_UP returns to the first page before Search is opened.
        key(KeyEvent.KEYCODE_PAGE_UP)

        // Another screen's pager takes the keys while it shows, and gives them back.
        rule.onNodeWithContentDescription(of(R.string.common_search)).performClick()
        rule.waitForIdle()
        // While Search is on top, handler is non-null.
        assertTrue(handler != null)
        back()
        todaysVerse()
        // Back on Home, DPAD_RIGHT pages forward again, showing that the keys were handed back.
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertFalse(rule.onNodeWithText(words).isDisplayed())
    }
}
