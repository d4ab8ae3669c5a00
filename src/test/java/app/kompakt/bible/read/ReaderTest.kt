package app.kompakt.bible.read

import android.content.ClipboardManager
import android.content.Intent
import android.view.KeyEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.MainActivity
import app.kompakt.bible.R
import app.kompakt.bible.Screens
import app.kompakt.bible.audio
import app.kompakt.bible.audio.TestAudio
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Block
import app.kompakt.bible.data.Chapter
import app.kompakt.bible.data.Footnote
import app.kompakt.bible.data.HeadingKind
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.ParaKind
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Span
import app.kompakt.bible.of
import app.kompakt.bible.saved
import app.kompakt.bible.settings
import app.kompakt.bible.ui.Fonts
import app.kompakt.bible.ui.Screen
import com.sun.net.httpserver.HttpServer
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The reader as a user reaches it, in the window's own text layout (native graphics, so lines wrap). */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val nav get() = ViewModelProvider(rule.activity)[Screens::class.java].nav

    @Before
    fun newAudio() = TestAudio.fresh()

    // The reader's flags are the app's own, kept for the whole process.
    @After
    fun flags() {
        Reading.full = false
        Reading.tracking = true
        TestAudio.release()
    }

    /** Waits for the chapter asked for to be read off the disk and shown. */
    private fun shown() {
        rule.waitForIdle()
        rule.waitUntil(5_000) { rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.PageDown), true).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun go(action: () -> Unit) {
        rule.waitUntil(10_000) { "engbsb" in bibles.installed.value }
        rule.runOnUiThread(action)
        shown()
    }

    private fun open(book: String, chapter: Int, verse: Int = 0) = go { nav.passage(Ref(book, chapter, verse)) }

    private fun key(code: Int) {
        rule.runOnUiThread {
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            rule.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        shown()
    }

    /** The place kept once the page has shown for a while. */
    private fun kept(): Triple<String, Int, Int> {
        shown()
        rule.mainClock.advanceTimeBy(700)
        rule.waitForIdle()
        return settings.values.value.let { Triple(it.book, it.chapter, it.verse) }
    }

    private fun title(name: String, chapter: Int) = rule.onNode(hasText(name) and hasText(" $chapter")).assertExists()

    private val page get() = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.PageDown), useUnmergedTree = true)

    /** [chapter] laid out [width] px wide, as the reader lays it out in the look the settings give. */
    private fun lay(chapter: Chapter, width: Int): ChapterLayout {
        val v = settings.values.value
        val look = TextLook(Fonts.of(v.font), v.textSize.toFloat(), v.spacing.factor, v.jesusBold, false)
        return layChapter(chapter, look, TextMeasurer(createFontFamilyResolver(rule.activity), Density(rule.activity), LayoutDirection.Ltr), width)
    }

    private val px get() = rule.activity.resources.displayMetrics.density

    /** [book] [chapter] laid out as the reader shows it, and the bounds of its page. */
    private fun laid(book: String, chapter: Int): Pair<ChapterLayout, Rect> {
        val bounds = page.fetchSemanticsNode().boundsInRoot
        return lay(bibles.bible("engbsb")!!.chapter(book, chapter)!!, (bounds.width - 32 * px).roundToInt()) to bounds
    }

    /** Where (x, y) of the page's text is on the screen, past the 16 dp margin and 8 dp above the text. */
    private fun Rect.at(x: Float, y: Float) = Offset(left + 16 * px + x, top + 8 * px + y)

    private fun firstLine(laid: ChapterLayout, verse: Int) = laid.lines(verse).first()

    @Test
    fun readsAChapterInPagesAndTurnsThemByKeySwipeAndOnToTheNextChapter() {
        open("JHN", 3, 1)
        title("John", 3)
        assertEquals(Triple("JHN", 3, 1), kept())

        key(KeyEvent.KEYCODE_PAGE_DOWN)
        val second = kept().third
        assertTrue(second > 1)
        key(KeyEvent.KEYCODE_PAGE_UP)
        assertEquals(1, kept().third)
        page.performTouchInput { swipeLeft() }
        assertEquals(second, kept().third)
        page.performTouchInput { swipeRight() }
        assertEquals(1, kept().third)

        // Turning on through the chapter ends in John 4; turning back lands on John 3's last page.
        var last = 1
        while (settings.values.value.chapter == 3) {
            last = settings.values.value.verse
            key(KeyEvent.KEYCODE_PAGE_DOWN)
            kept()
        }
        assertEquals(Triple("JHN", 4, 14), kept())
        title("John", 4)
        key(KeyEvent.KEYCODE_PAGE_UP)
        title("John", 3)
        assertEquals(Triple("JHN", 3, last), kept())
    }

    @Test
    fun chosenVersesAreHighlightedBookmarkedNotedCopiedAndShared() {
        open("JHN", 3, 1)
        val (laid, bounds) = laid("JHN", 3)
        fun press(verse: Int) = firstLine(laid, verse).let { rule.onRoot().performTouchInput { longClick(bounds.at((it.left + it.right) / 2, (it.top + it.bottom) / 2)) } }
        fun tap(verse: Int) = firstLine(laid, verse).let { rule.onRoot().performTouchInput { click(bounds.at((it.left + it.right) / 2, (it.top + it.bottom) / 2)) } }
        fun act(description: String) {
            rule.onNodeWithContentDescription(description).performClick()
            rule.waitForIdle()
        }
        fun marks(kind: Kind) = saved.items.value.filter { it.kind == kind }.map { Triple(it.book, it.chapter, it.verses) }

        press(1)
        act(of(R.string.help_highlight_title))
        assertEquals(listOf(Triple("JHN", 3, listOf(1))), marks(Kind.Highlight))
        press(1)
        act(of(R.string.reader_bookmark))
        assertEquals(listOf(Triple("JHN", 3, listOf(1))), marks(Kind.Bookmark))

        // A tap on the ribbon takes the bookmark off, and only it, until Undo puts it back.
        val ribbon = firstLine(laid, 1)
        rule.onRoot().performTouchInput { click(Offset(bounds.right - 4f, bounds.at(0f, (ribbon.top + ribbon.bottom) / 2).y)) }
        rule.waitForIdle()
        assertEquals(emptyList<Any>(), marks(Kind.Bookmark))
        assertEquals(1, marks(Kind.Highlight).size)
        rule.onNodeWithText(of(R.string.reader_bookmark_removed)).assertExists()
        rule.onNodeWithText(of(R.string.ui_undo)).performClick()
        assertEquals(listOf(Triple("JHN", 3, listOf(1))), marks(Kind.Bookmark))

        // With a verse chosen, a tap chooses another; copy gives both with their reference.
        press(1)
        tap(2)
        act(of(R.string.reader_copy))
        val verses = bibles.bible("engbsb")!!.chapter("JHN", 3)!!.verses
        val clip = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertEquals(verses[1] + " " + verses[2] + "\nJohn 3:1\u20132 (BSB)", clip)

        press(2)
        act(of(R.string.help_share_title))
        val sent = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(verses[2] + "\nJohn 3:2 (BSB)", sent.getStringExtra(Intent.EXTRA_TEXT))

        press(2)
        act(of(R.string.reader_note))
        val note = saved.items.value.single { it.kind == Kind.Note }
        assertEquals(listOf(2), note.verses)
        assertEquals(Screen.EditNote(note.id), nav.top)
    }

    @Test
    fun footnoteOpensFromItsMarkAndATapPutsItAway() {
        // Verse 3, which holds the mark, opens the page.
        open("JHN", 3, 3)
        val (laid, bounds) = laid("JHN", 3)
        val top = laid.yOf(3)
        val note = bibles.bible("engbsb")!!.chapter("JHN", 3)!!.notes[0]
        // The mark is the one character carrying the "note" annotation.
        val block = laid.blocks.first { it.layout.layoutInput.text.getStringAnnotations("note", 0, it.layout.layoutInput.text.length).isNotEmpty() }
        val mark = block.layout.getBoundingBox(block.layout.layoutInput.text.getStringAnnotations("note", 0, block.layout.layoutInput.text.length)[0].start)
        rule.onRoot().performTouchInput { click(bounds.at(mark.center.x, block.top + mark.center.y - top)) }
        rule.waitForIdle()
        rule.onNodeWithText(note.text, substring = true).assertExists()
        rule.onRoot().performTouchInput { click(bounds.at(10f, 40f)) }
        rule.waitForIdle()
        rule.onNodeWithText(note.text, substring = true).assertDoesNotExist()
        assertFalse(Reading.full)
    }

    @Test
    fun aTapOnThePageSwitchesFullScreen() {
        open("JHN", 3, 1)
        val next = of(R.string.help_next_chapter_title)
        rule.onNodeWithContentDescription(next).assertExists()
        page.performTouchInput { click(center) }
        rule.waitForIdle()
        rule.onNodeWithContentDescription(next).assertDoesNotExist()
        page.performTouchInput { click(center) }
        rule.waitForIdle()
        rule.onNodeWithContentDescription(next).assertExists()
    }

    @Test
    fun keepsThePlaceAndOpensThereNextTime() {
        // A passage opens at its verse, which starts the page.
        open("JHN", 3, 16)
        assertEquals(Triple("JHN", 3, 16), kept())
        key(KeyEvent.KEYCODE_PAGE_DOWN)
        val place = kept()
        assertNotEquals(16, place.third)
        rule.runOnUiThread { nav.back() }
        rule.waitForIdle()
        go { nav.read() }
        assertEquals(place, kept())
        // A reading opened by Screen.Read leaves the place alone.
        go { nav.open(Screen.Read(Ref("JHN", 4, 14))) }
        title("John", 4)
        assertEquals(place, kept())
    }

    @Test
    fun planDaysStepInTheirOrderAndEndWithThePlanFinished() {
        // Day 1 of Old and New together: Genesis 1–3, then Matthew 1.
        settings.update { it.copy(planId = "year2", planDay = 1, book = "GEN", chapter = 3, verse = 1) }
        go { nav.read() }
        rule.onNodeWithContentDescription(of(R.string.reader_plan)).assertExists()
        fun step(description: Int) {
            rule.onNodeWithContentDescription(of(description)).performClick()
            shown()
        }
        step(R.string.help_next_chapter_title)
        title("Matthew", 1)
        // Past the day's last chapter comes the next day's first, and the plan's place moves on.
        step(R.string.help_next_chapter_title)
        title("Genesis", 4)
        assertEquals(2, settings.values.value.planDay)
        step(R.string.reader_previous_chapter)
        title("Matthew", 1)
        assertEquals(1, settings.values.value.planDay)

        // The last chapter of the last day ends with the plan finished.
        rule.runOnUiThread { nav.back() }
        rule.waitForIdle()
        settings.update { it.copy(planId = "psalms", planDay = 30, book = "PSA", chapter = 150) }
        go { nav.read() }
        rule.onNodeWithText(of(R.string.plans_finished)).assertExists()
    }

    @Test
    fun listensFromThePageFollowsTheVerseHeardAndStopsOnIt() {
        fun tap(description: Int) {
            rule.onNodeWithContentDescription(of(description)).performClick()
            rule.waitForIdle()
        }
        // The chapter is heard from the verse that starts the page, at the speed kept.
        settings.update { it.copy(audioSpeed = 1.2f) }
        open("JHN", 3, 5)
        tap(R.string.reader_play)
        TestAudio.until { audio.state.value.playing }
        shown()
        assertEquals(5, audio.state.value.verse)
        assertEquals(1.2f, audio.player.playbackParameters.speed)
        assertTrue(audio.player.currentPosition >= 667)

        // Paused from elsewhere, the verse heard moves on alone; stopping here turns to it.
        audio.player.pause()
        TestAudio.until { !audio.state.value.playing }
        audio.player.seekTo(3667)
        audio.state.value = audio.state.value.copy(verse = 23)
        assertEquals(5, kept().third)
        tap(R.string.reader_pause)
        assertFalse(audio.state.value.active)
        val at = kept().third
        assertTrue(at in 6..23)

        // Heard again from there, the page goes on with the reading into the next chapter.
        tap(R.string.reader_play)
        TestAudio.until { audio.state.value.playing }
        shown()
        assertEquals(at, audio.state.value.verse)
        TestAudio.until { audio.state.value.chapter == 4 }
        shown()
        title("John", 4)
        tap(R.string.reader_pause)

        // A book with no recording says so; a translation with none is heard in the BSB.
        rule.runOnUiThread { nav.back() }
        rule.waitForIdle()
        val tobit = java.io.File.createTempFile("tobit", ".usfm").apply { writeText("\\id TOB\n\\c 1\n\\p\n\\v 1 Sample words of Tobit 1:1.\n") }
        settings.update { it.copy(translation = runBlocking { bibles.importFile(tobit, "Tobit.usfm") {} }.id) }
        open("TOB", 1)
        tap(R.string.reader_play)
        rule.onNodeWithText(of(R.string.reader_no_audio_for_book)).assertExists()
        assertFalse(audio.state.value.active)
        rule.runOnUiThread { nav.back() }
        rule.waitForIdle()
        runBlocking { bibles.install("eng-kjv2006") }
        settings.update { it.copy(translation = "eng-kjv2006") }
        open("RUT", 1)
        tap(R.string.reader_play)
        rule.onNodeWithText(of(R.string.reader_no_recording_hearing_bsb, bibles.translation("eng-kjv2006")!!.abbr)).assertExists()
        assertTrue(audio.state.value.active && !audio.state.value.esv)
    }

    @Test
    fun pagesHoldWholeLinesAndNeverEndOnAHeading() {
        fun para(n: Int) = Block.Para(ParaKind.Prose, listOf(Span.Verse("$n", n), Span.Text("word ".repeat(120), false, false, false, false), Span.Note(0)))
        val chapter = Chapter(1, listOf(Block.Heading("One", HeadingKind.Section), para(1), Block.Heading("Two", HeadingKind.Section), para(2)), listOf(Footnote("n", 1)))
        val laid = lay(chapter, 280)
        class Line(val top: Float, val bottom: Float, val heading: Boolean)
        val lines = laid.blocks.flatMap { b -> (0 until b.layout.lineCount).map { Line(b.top + b.layout.getLineTop(it), b.top + b.layout.getLineBottom(it), b.heading) } }
        val two = lines.indexOfFirst { it.heading && it.top > 0f }

        // A page that would end on the second heading ends before it, and the heading opens the next.
        val cap = lines[two].bottom
        val pages = laid.pages(cap, 0f, 0f)
        assertEquals(lines[two - 1].bottom, pages.bottoms[0])
        assertEquals(lines[two].top, pages.tops[1])
        for (i in pages.tops.indices) assertTrue(pages.bottoms[i] - pages.tops[i] <= cap)
        // Every line lies whole on one page.
        for (line in lines) assertEquals(1, pages.tops.indices.count { line.top >= pages.tops[it] - 0.5f && line.bottom <= pages.bottoms[it] + 0.5f })
        for (i in 0 until pages.tops.size - 1) assertFalse(lines.any { it.heading && it.bottom == pages.bottoms[i] })

        // The chapter's end gets a page of its own when the last page has too little room left.
        assertFalse(laid.pages(cap, 1f, 0f).endOwn)
        assertTrue(laid.pages(cap, cap, 0f).let { it.endOwn && it.count == it.tops.size + 1 })
        // Opening at a verse that opens its paragraph starts a page with the heading above it.
        val heading = laid.blocks[2].top
        assertEquals(heading, landingY(laid, 2))
        val from = laid.pages(cap * 0.6f, 0f, heading)
        assertTrue(heading in from.tops.toList())
        assertEquals(from.tops.toList().indexOf(heading), from.of(laid.yOf(2)))
        for (i in from.tops.indices) assertTrue(from.bottoms[i] - from.tops[i] <= cap * 0.6f)

        // The hit test finds verses and note marks.
        val line = laid.lines(1)[1]
        assertEquals(ChapterLayout.Hit.Verse(1), laid.hit(Offset((line.left + line.right) / 2, (line.top + line.bottom) / 2)))
        val text = laid.blocks[1].layout
        val mark = text.getBoundingBox(text.layoutInput.text.getStringAnnotations("note", 0, text.layoutInput.text.length)[0].start)
        assertEquals(ChapterLayout.Hit.Note(0), laid.hit(Offset(mark.center.x, laid.blocks[1].top + mark.center.y)))
    }

    companion object {
        private lateinit var server: HttpServer

        @BeforeClass @JvmStatic
        fun stubs() {
            server = stubs.Stubs.start()
        }

        @AfterClass @JvmStatic
        fun close() = server.stop(0)
    }
}
