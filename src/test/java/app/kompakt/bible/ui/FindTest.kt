/*
 * Drives the app from MainActivity with Compose test actions, and checks where each step lands by
 * reading the Screens view model's nav top and the place kept in settings. Before each test, ready
 * waits for a Bible to load and clears the kept query. Each test then reaches a screen by
 * scrolling Home and tapping a label, or by opening search from its icon. The helpers tap and back
 * wait for idle after acting, and shows polls for up to ten seconds, so the asserts that follow
 * see a settled screen. The last test calls runSearch and findTopicHits directly, with its own
 * state holders and a Bible whose search throws.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.BibleApp
import app.kompakt.bible.MainActivity
import app.kompakt.bible.R
import app.kompakt.bible.Screens
import app.kompakt.bible.bible
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.BookInfo
import app.kompakt.bible.data.Chapter
import app.kompakt.bible.data.Net
import app.kompakt.bible.data.Ref
import app.kompakt.bible.many
import app.kompakt.bible.of
import app.kompakt.bible.settings
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Finding a place: books, chapters and verses, search, topics; each from Home as a reader goes. */
@RunWith(AndroidJUnit4::class)
class FindTest {

    /**
     * Launches MainActivity for each test, and every helper reaches nodes and the activity through
     * it.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The getter runs on each use, so it always reads the view model of the rule's current
     * activity; its top is the screen showing.
     */
    private val nav get() = ViewModelProvider(rule.activity)[Screens::class.java].nav

    @Before
    fun ready() {
        // The finding tests read the loaded Bible's books and search, so this waits up to ten
        // seconds for bible() to return one.
        rule.waitUntil(10_000) { bible() != null }
        // Clearing the kept query stops one test's last search from prefilling the search field of
        // the next.
        query = ""
    }

    private fun tap(text: String) {
        // Nodes with a set-text action are excluded, so the search field, which can hold the same
        // words as a result label, never matches along with the row to tap.
        rule.onNode(hasText(text) and !hasSetTextAction()).performClick()
        rule.waitForIdle()
    }

    private fun fromHome(label: String) {
        // Home's list can run past the screen, so it is scrolled until the label is composed
        // before the tap.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(label))
        tap(label)
    }

    /**
     * Results arrive after a search runs, so this polls for a node with exactly this text and
     * throws if ten seconds pass.
     */
    private fun shows(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The text is replaced rather than appended, so each search starts from the given words
     * whatever the field held.
     */
    private fun search(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    private fun readsAt(book: String, chapter: Int, verse: Int) {
        // Both the screen and the kept place are checked; comparing book, chapter and verse as one
        // list makes a failure show all three.
        assertEquals(Screen.Reader, nav.top)
        val place = settings.values.value
        assertEquals(listOf(book, chapter, verse), listOf(place.book, place.chapter, place.verse))
    }

    private fun back() {
        // The dispatcher is called on the UI thread and runs the app's back handlers as the system
        // back would.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    @Test
    fun booksChaptersAndVersesOpenTheReaderAtTheVerse() {
        fromHome(of(R.string.find_books_of_the_bible))
        // The books screen opens with the Old Testament tab selected, where Genesis is listed.
        rule.onNodeWithText(of(R.string.find_old_testament)).assertIsSelected()
        rule.onNodeWithText("Genesis").assertExists()
        tap(of(R.string.find_new_testament))
        tap("John")
        // Tapping a book opens its chapters, keyed by the book's code.
        assertEquals(Screen.Chapters("JHN"), nav.top)
        // A long press on a chapter chooses a verse; a tap would open the chapter.
        rule.onNodeWithText("3").performTouchInput { longClick() }
        rule.waitForIdle()
        // Screen.Verses keeps both book and chapter, so this verse list is for John 3.
        assertEquals(Screen.Verses("JHN", 3), nav.top)
        tap("16")
        // Tapping verse 16 opens the reader, and the place kept becomes JHN 3:16.
        readsAt("JHN", 3, 16)
    }

    @Test
    fun searchOpensReferencesFindsWordsAndTopicsAndKeepsTheQuery() {
        // Search is reached from its icon, found by content description.
        rule.onNodeWithContentDescription(of(R.string.common_search)).performClick()
        search("John 3:16-19")
        // A range lists one row labelled by Ref.label; opening it puts the reader at the range's
        // first verse, 16.
        tap(Ref("JHN", 3, 16, 19).label("John"))
        readsAt("JHN", 3, 16)
        back()
        search("Jude 3")
        // A one-chapter book takes a bare number: Jude 3 is read as chapter 1, verse 3.
        tap(Ref("JUD", 1, 3).label("Jude"))
        readsAt("JUD", 1, 3)
        back()

        // Words find the verses that hold them, counted, with the words in bold.
        search("born")
        // The expected count is taken from the loaded Bible's own search, with a limit of 500, as
        // the second of the pair it returns.
        val total = bible()!!.search("born", 500).second
        shows(many(R.plurals.find_verses_found, total, total))
        // Guards that the word has more than one hit, so the count line is not an empty or single
        // result.
        assertTrue(total > 1)
        // Collects the annotated text of every node holding born and looks for a bold span that
        // covers exactly that word.
        val texts = rule.onAllNodesWithText("born", substring = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        assertTrue(texts.any { t -> t.spanStyles.any { it.item.fontWeight == FontWeight.Bold && t.text.substring(it.start, it.end) == "born" } })

        // Asking for verses about a topic lists its passages.
        search("verses about fear")
        // The topic heading is built from the same plural resource, with eight passages and the
        // topic name.
        shows(many(R.plurals.find_passages_about, 8, 8, "fear"))
        shows(Ref("ISA", 41, 10).label("Isaiah"))

        search("xyzzy")
        // A word with no hits shows the no-verses line instead of a count.
        shows(of(R.string.find_no_verses_found))
        // The last query is what the search starts from next time.
        back()
        rule.onNodeWithContentDescription(of(R.string.common_search)).performClick()
        // After going back and reopening, the field starts with xyzzy, the last query.
        rule.onNode(hasSetTextAction()).assert(hasText("xyzzy"))
    }

    @Test
    fun topicsListATopicsPassagesWhichOpenInTheReader() {
        fromHome(of(R.string.find_topics))
        // Home's topics entry opens the topic list.
        assertEquals(Screen.Topics, nav.top)
        tap(of(R.string.topic_anxiety))
        // A topic's screen is keyed by its lowercase name.
        assertEquals(Screen.Topic("anxiety"), nav.top)
        shows(many(R.plurals.find_passages_about, 5, 5, "anxiety"))
        tap(Ref("PHP", 4, 6, 7).label("Philippians"))
        // The passage Philippians 4:6-7 opens the reader at its first verse.
        readsAt("PHP", 4, 6)
        // Each topic listed has passages in the translation read.
        for ((english, _) in COMMON_TOPICS) assertTrue(english, runBlocking { findTopicHits(mutableStateOf(english.lowercase()), bible()!!) }?.second.orEmpty().size >= 4)
    }

    @Test
    fun theRulesFindingRestsOn() {
        // Books opened on the New Testament show it where a Bible has no Old Testament but other books.
        val root = File(BibleApp.instance.filesDir, "bibles")
        // John's row is copied from engbsb's books.tsv, so the new Bible has one New Testament
        // book and Tobit beside it.
        val john = File(root, "engbsb/books.tsv").readLines().first { it.startsWith("JHN\t") }
        File(root, "ntother").mkdirs()
        File(root, "ntother/books.tsv").writeText("$john\nTOB\tTobit\tTobit\t14\tx.usfm\n")
        // Rescanning makes ntother known before it is chosen as the translation.
        bibles.installed.value = bibles.scan()
        settings.update { it.copy(translation = "ntother") }
        // Opens Books at index 1 straight from nav, which the comment above takes to be the New
        // Testament.
        rule.runOnUiThread { nav.open(Screen.Books(1)) }
        shows("John")
        rule.onNodeWithText("Tobit").assertDoesNotExist()
        // Restores engbsb as the translation for the searches below.
        settings.update { it.copy(translation = "engbsb") }

        // results starts as an empty list with zero, so a null after a run shows that runSearch
        // cleared it.
        val results = mutableStateOf<Pair<List<Bible.Hit>, Int>?>(emptyList<Bible.Hit>() to 0)
        val topics = mutableStateOf<Pair<List<String>, List<Bible.Hit>>?>(null)
        // searching starts true, so the check below shows that the run turned it off.
        val searching = mutableStateOf(true)
        val problem = mutableStateOf<String?>(null)
        // Calls runSearch and blocks until it finishes; on defaults to the Bible currently loaded.
        fun run(text: String, on: Bible? = bible()) = runBlocking { runSearch(mutableStateOf(text), on, results, topics, searching, problem) }
        // Too short a query clears the results and the searching line, and is kept as the last query.
        run("a")
        assertFalse(searching.value)
        assertNull(results.value)
        assertEquals("a", query)
        // A query asking for verses searches its subject's words, beside the topic's passages.
        run("verses about love")
        // The word love finds John 3:16 and 3:19 in engbsb, in that order, and love is the only
        // topic name found.
        assertEquals(listOf(Ref("JHN", 3, 16), Ref("JHN", 3, 19)), results.value!!.first.map { it.ref })
        assertEquals(listOf("love"), topics.value!!.first)
        // A search that fails says why.
        val broken = object : Bible("broken") {
            override val books = emptyList<BookInfo>()
            override fun chapter(code: String, chap: Int): Chapter? = null
            override fun search(query: String, limit: Int): Pair<List<Hit>, Int> = throw Net.Failure(query, 0)
            override fun copyright() = ""
        }
        run("unreachable", broken)
        // The problem text comes out as the query passed to Net.Failure, and results is set to
        // null.
        assertEquals("unreachable" to null, problem.value to results.value)
    }
}
