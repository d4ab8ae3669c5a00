/*
 * Drives MainActivity as a user would, through reading plans and the saved highlights, bookmarks
 * and notes, and checks the result in nav.top and in the app's plans, saved and settings state.
 * The helpers poll for up to ten seconds for text, scrolling when needed, and they click by text
 * through semantics actions or by content description through touches. Some tests seed state
 * directly, such as a started plan with its days marked or saved items put in, before the activity
 * shows it. Each step depends on the screen the previous one left on top.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.MainActivity
import app.kompakt.bible.R
import app.kompakt.bible.Screens
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Saved
import app.kompakt.bible.of
import app.kompakt.bible.plans
import app.kompakt.bible.saved
import app.kompakt.bible.settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Reading plans and the saved highlights, bookmarks and notes, reached from Home as a user goes. */
@RunWith(AndroidJUnit4::class)
class PlansAndSavedTest {

	@get:Rule
	val rule = createAndroidComposeRule<MainActivity>()

	private val nav get() = ViewModelProvider(rule.activity)[Screens::class.java].nav

	/**
	 * Matches whole text only; fetching the nodes does not throw when none match.
	 */
	private fun found(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

	private fun shows(text: String) = rule.waitUntil(10_000) { found(text) }

	/**
	 * Polls until the text is present, or until the one scrollable node can scroll to it.
	 */
	private fun tap(text: String) {
		rule.waitUntil(10_000) { found(text) || runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess }
		// Unlike onAllNodesWithText(...)[0], onNodeWithText fails when several nodes carry the
		// text, so each tapped label must be unique on screen.
		rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
		rule.waitForIdle()
	}

	/**
	 * Clicks by content description with a touch, for buttons that show no text.
	 */
	private fun press(description: String) {
		rule.onNodeWithContentDescription(description).performClick()
		rule.waitForIdle()
	}

	private fun back() {
		// onBackPressed must run on the UI thread.
		rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
		rule.waitForIdle()
	}

	/**
	 * Opens the plans list from Home and then the named plan.
	 */
	private fun toPlan(name: String) {
		tap(of(R.string.plans_title))
		assertEquals(Screen.Plans, nav.top)
		tap(name)
	}

	@Test
	fun aPlanIsStartedItsDaysReadInTheReaderAndMarkedReadMovingOn() {
		toPlan("Psalms in 30 days")
		assertEquals(Screen.Plan("psalms"), nav.top)
		shows("All 150 psalms")
		shows(of(R.string.plans_own_pace))
		tap(of(R.string.plans_start))
		// Starting a plan opens day 1 and records progress with no day done.
		assertEquals(Screen.PlanDay("psalms", 1), nav.top)
		assertTrue(plans.progress("psalms")!!.done.isEmpty())

		// A reading opens the reader there, reading the plan's day.
		tap("Psalms 1–5")
		assertEquals(Screen.Reader, nav.top)
		// The reader opens at Psalm 1 and carries the plan id and day in settings.
		settings.values.value.let { assertEquals(listOf("PSA", 1, "psalms", 1), listOf(it.book, it.chapter, it.planId, it.planDay)) }
		back()

		// Done marks the day read and clears it from the reader; back on the plan, today is day 2.
		tap(of(R.string.common_done))
		// Done marks day 1 and clears planId, so the reader no longer reads a plan.
		assertEquals(setOf(1), plans.progress("psalms")!!.done)
		assertEquals("", settings.values.value.planId)
		assertEquals(Screen.Plan("psalms"), nav.top)
		// A check mark, U+2713, marks the day that was read.
		shows("\u2713")

		// From the reader, whose plan key opens the day, Done goes on to the next day.
		tap("Psalms 6–10")
		// The plan now offers day 2's reading, which opens that day first; a second tap opens the
		// reader.
		assertEquals(Screen.PlanDay("psalms", 2), nav.top)
		tap("Psalms 6–10")
		assertEquals(Screen.Reader, nav.top)
		// Waits for the reader to show its plan button before pressing it.
		rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription(of(R.string.reader_plan)).fetchSemanticsNodes().isNotEmpty() }
		press(of(R.string.reader_plan))
		assertEquals(Screen.PlanDay("psalms", 2), nav.top)
		tap(of(R.string.common_done))
		// Done from a day opened through the reader moves on to day 3 instead of going back to the
		// plan.
		assertEquals(Screen.PlanDay("psalms", 3), nav.top)
		assertEquals(setOf(1, 2), plans.progress("psalms")!!.done)
	}

	@Test
	fun theLastDayReadFinishesThePlan() {
		plans.start("proverbs")
		// Marks days 1 to 30 read, so only day 31 is left.
		for (day in 1..30) plans.mark(day, "proverbs", true)
		toPlan(of(R.string.plans_proverbs_month))
		assertFalse(found(of(R.string.plans_finished)))
		tap("Proverbs 31")
		// Done on the last day returns to the plan, now finished.
		tap(of(R.string.common_done))
		assertEquals(Screen.Plan("proverbs"), nav.top)
		shows(of(R.string.plans_finished))
		shows("All 31 days read")
		back()
		// The list shows the plan among those started, with its days read.
		shows("31")
	}

	@Test
	fun savedListsOpenAtTheVerseAndTakeItemsOffWithUndo() {
		val highlight = Saved(1, Kind.Highlight, "JHN", 3, listOf(16, 17), quote = "For God so loved the world")
		val bookmark = Saved(2, Kind.Bookmark, "GEN", 1, listOf(1), quote = "In the beginning")
		val note = Saved(3, Kind.Note, "PSA", 23, listOf(1), note = "Shepherd", quote = "The LORD is my shepherd")
		// The saved items take ids 1, 2 and 3 in this order.
		listOf(highlight, bookmark, note).forEach { saved.put(it) }

		// From Home's tile: a highlight opens the reader at its verses.
		tap(of(R.string.saved_highlights))
		assertEquals(Screen.SavedList(Kind.Highlight), nav.top)
		shows("For God so loved the world")
		tap("John 3:16–17")
		assertEquals(Screen.Reader, nav.top)
		// The reader opens at the first verse of the range, 16.
		settings.values.value.let { assertEquals(listOf("JHN", 3, 16), listOf(it.book, it.chapter, it.verse)) }
		back()
		press(of(R.string.saved_delete))
		// Deleting removes the item from saved.items, while its label stays findable until Undo is
		// tapped.
		assertFalse(highlight in saved.items.value)
		shows("John 3:16–17")
		tap(of(R.string.ui_undo))
		// Undo puts it back where it was.
		assertEquals(listOf(highlight, bookmark, note), saved.items.value)
		back()

		tap(of(R.string.saved_bookmarks))
		tap("In the beginning")
		assertEquals("GEN", settings.values.value.book)
		back()
		press(of(R.string.saved_remove_bookmark))
		shows(of(R.string.reader_bookmark_removed))
		assertFalse(bookmark in saved.items.value)
		tap(of(R.string.ui_undo))
		assertTrue(bookmark in saved.items.value)
		back()

		// A note shows its text rather than its quote, and opens in the editor.
		rule.onNodeWithContentDescription(of(R.string.common_settings)).performClick()
		tap(of(R.string.saved_notes))
		shows("Shepherd")
		// A note with text shows that text and not its quote.
		assertFalse(found("The LORD is my shepherd"))
		tap("Shepherd")
		// The editor is opened by the note's id.
		assertEquals(Screen.EditNote(3), nav.top)
		back()
		press(of(R.string.saved_delete))
		shows(of(R.string.saved_note_deleted))
		assertFalse(note in saved.items.value)
		tap(of(R.string.ui_undo))
		assertTrue(note in saved.items.value)
	}

	@Test
	fun aNoteIsWrittenSavedAndDeleted() {
		saved.put(Saved(7, Kind.Note, "PSA", 23, listOf(1), quote = "The LORD is my shepherd"))
		// Note 7 has a quote and no text; note 8 has text.
		saved.put(Saved(8, Kind.Note, "PSA", 23, listOf(2), note = "Green pastures"))
		rule.onNodeWithContentDescription(of(R.string.common_settings)).performClick()
		tap(of(R.string.saved_notes))
		tap("The LORD is my shepherd")
		assertEquals(Screen.EditNote(7), nav.top)
		// A blank note has nothing to delete.
		assertFalse(found(of(R.string.saved_delete)))
		rule.onNode(hasSetTextAction()).performTextReplacement("He restores my soul")
		tap(of(R.string.common_done))
		assertEquals(Screen.SavedList(Kind.Note), nav.top)
		// Edited, the note keeps its place.
		assertEquals(listOf(7L to "He restores my soul", 8L to "Green pastures"), saved.items.value.map { it.id to it.note })

		tap("He restores my soul")
		tap(of(R.string.saved_delete))
		shows(of(R.string.saved_note_deleted))
		// Deleting from the editor removes note 7 from saved.items.
		assertTrue(saved.items.value.none { it.id == 7L })
		tap(of(R.string.common_done))
		assertFalse(found("He restores my soul"))
	}
}
