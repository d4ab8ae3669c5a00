/*
 * Drives MainActivity under Robolectric with Compose test rules, walking from Home into settings
 * and the pages they open. Each test checks what is shown and the state behind it: the top of the
 * navigation stack from the Screens view model, the stored settings values, and the installed
 * bibles. The helpers wait up to ten seconds for text, scroll a scrollable node to reach a row,
 * and press back through the activity's dispatcher, so each step settles before the next
 * assertion. Tests that reach the network run inside withStubs, which starts the stub servers and
 * clears their "kompakt.stubs" property afterwards.
 */
package app.kompakt.bible.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.BibleApp
import app.kompakt.bible.MainActivity
import app.kompakt.bible.R
import app.kompakt.bible.Screens
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Daily
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.PageKeys
import app.kompakt.bible.data.ReadingFont
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.data.Spacing
import app.kompakt.bible.of
import app.kompakt.bible.settings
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
import stubs.ApiBibleServer
import stubs.Stubs

/** The settings and the pages they lead to, reached from Home as a user goes. */
@RunWith(AndroidJUnit4::class)
class SettingsPagesTest {

	/**
	 * Starts a fresh MainActivity for each test; the view model, back dispatcher and package
	 * manager are all read through this rule's activity.
	 */
	@get:Rule
	val rule = createAndroidComposeRule<MainActivity>()

	/**
	 * A getter, so every read looks up Screens for the current activity; nav.top is the screen on
	 * top, compared with a Screen value after each step.
	 */
	private val nav get() = ViewModelProvider(rule.activity)[Screens::class.java].nav

	/**
	 * True once at least one node with this text exists; substring lets a message whose filled-in
	 * tail varies still match.
	 */
	private fun found(text: String, substring: Boolean = false) = rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

	/**
	 * If the text never appears within 10 000 ms, waitUntil throws and the test fails there.
	 */
	private fun shows(text: String, substring: Boolean = false) = rule.waitUntil(10_000) { found(text, substring) }

	private fun tap(text: String, long: Boolean = false) {
		// Each poll either finds the text already, or tries to scroll the scrollable node to it;
		// runCatching turns a failed scroll (no match yet, or no single scrollable node) into
		// false, so the wait goes on.
		rule.waitUntil(10_000) { found(text) || runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess }
		// Through the row's own action: the paged column may settle the page after scrolling.
		rule.onNodeWithText(text).performSemanticsAction(if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick)
		// Lets recomposition and navigation finish, so nav.top reflects the tap.
		rule.waitForIdle()
	}

	private fun back() {
		// The dispatcher must be called on the UI thread; it runs the app's own back handling as a
		// system back press would.
		rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
		rule.waitForIdle()
	}

	private fun settingsScreen() {
		rule.onNodeWithContentDescription(of(R.string.common_settings)).performClick()
		rule.waitForIdle()
	}

	/** With the stand-ins for the outside servers up; [base] is where they answer. */
	private fun withStubs(block: (base: String) -> Unit) {
		val server = Stubs.start()
		try {
			// The property is read after Stubs.start returns, and its value is handed to the block
			// as the base address.
			block(System.getProperty("kompakt.stubs"))
		} finally {
			// Runs even when the block fails, so the server stops and the property is cleared
			// before the next test.
			server.stop(0)
			System.clearProperty("kompakt.stubs")
		}
	}

	@Test
	fun settingsRowsOpenTheirScreens() {
		settingsScreen()
		// The current translation and font show on the settings page before any row is tapped.
		shows("BSB")
		shows(ReadingFont.Sans.label)
		for ((label, screen) in listOf(
			of(R.string.settings_translation) to Screen.Translations, of(R.string.settings_text) to Screen.TextSettings,
			of(R.string.settings_side_keys) to Screen.SideKeys, "English Standard Version" to Screen.Esv,
			of(R.string.saved_highlights) to Screen.SavedList(Kind.Highlight), of(R.string.saved_bookmarks) to Screen.SavedList(Kind.Bookmark),
			of(R.string.saved_notes) to Screen.SavedList(Kind.Note), of(R.string.about_title) to Screen.About,
			of(R.string.about_sources_licences) to Screen.Sources, of(R.string.help_title) to Screen.Help, of(R.string.coffee_title) to Screen.Coffee,
		)) {
			tap(label)
			// The label is the failure message, naming the row whose screen was wrong; back() then
			// returns to settings so every row is tapped from the same page.
			assertEquals(label, screen, nav.top)
			back()
		}
	}

	@Test
	fun textSettingsChangeTheTextAndItsPreview() {
		settingsScreen()
		tap(of(R.string.settings_text))
		// The preview verse comes from engbsb, so it must be installed first; bible("engbsb")!!
		// would throw otherwise.
		rule.waitUntil(10_000) { "engbsb" in bibles.installed.value }
		val verse = bibles.bible("engbsb")!!.verse("JHN", 3, 16)
		shows(verse)
		// GetTextLayoutResult fills the list with the verse node's layout; single() requires
		// exactly one, and its input style gives the font, size and line height in use.
		fun preview() = mutableListOf<TextLayoutResult>().also { list ->
			rule.onNodeWithText(verse).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(list) }
		}.single().layoutInput.style

		// The assertion below expects 22 after exactly one press of the bigger key.
		tap(ReadingFont.Serif.label)
		rule.onNodeWithContentDescription(of(R.string.settings_bigger)).performClick()
		tap(of(Spacing.Loose.labelId))
		// Each switch takes the touch on its own row.
		for (row in listOf(R.string.settings_jesus_bold, R.string.settings_dark)) {
			// Rows low on the page are scrolled into view before they are clicked.
			rule.onNode(hasScrollAction()).performScrollToNode(hasText(of(row)))
			rule.onNodeWithText(of(row)).performClick()
		}
		rule.waitForIdle()
		val values = settings.values.value
		// One click each leaves jesusBold false and dark true, so the two switches began the other
		// way round.
		assertEquals(listOf(ReadingFont.Serif, 22, Spacing.Loose, false, true), listOf(values.font, values.textSize, values.spacing, values.jesusBold, values.dark))
		assertEquals(Fonts.of(ReadingFont.Serif), preview().fontFamily)
		assertEquals(22.sp, preview().fontSize)
		// Line height is size times the spacing factor: 22 times Loose's factor, in sp.
		assertEquals((22 * Spacing.Loose.factor).sp, preview().lineHeight)

		// The size keys stop at the ends of the table of sizes.
		for ((size, key) in listOf(16 to R.string.settings_smaller, 34 to R.string.settings_bigger)) {
			// Setting the size straight to an end (16, then 34) and pressing the key that points
			// past it must leave the size unchanged.
			settings.update { it.copy(textSize = size) }
			rule.waitForIdle()
			rule.onNodeWithContentDescription(of(key)).performClick()
			rule.waitForIdle()
			assertEquals(size, settings.values.value.textSize)
		}
	}

	@Test
	fun sideKeysChoice() {
		tap(of(R.string.settings_side_keys))
		shows(of(R.string.settings_side_keys_note))
		// Each choice is checked right after its tap, so the stored pageKeys follows the row
		// tapped last.
		for (keys in listOf(PageKeys.Off, PageKeys.UpForward)) {
			tap(of(keys.labelId))
			assertEquals(keys, settings.values.value.pageKeys)
		}
	}

	@Test
	fun translationsPickOneAndGetOneWithProgressAndAFailure() = withStubs { base ->
		settingsScreen()
		tap(of(R.string.settings_translation))
		val kjv = bibles.translation("eng-kjv2006")!!
		// A download under way shows how far it has come.
		bibles.busy.value = mapOf(kjv.id to "Downloading… 40%")
		shows("Downloading… 40%")
		bibles.busy.value = emptyMap()
		// A download that fails says so, on the page where it was asked for.
		System.setProperty("kompakt.stubs", "http://nowhere.invalid")
		rule.onNode(hasScrollAction()).performScrollToNode(hasText(kjv.name))
		tap(kjv.name)
		// The message is formatted with an empty detail and matched as a substring, so it is found
		// whatever error text follows.
		shows(of(R.string.translations_problem_with, kjv.abbr, ""), substring = true)
		rule.onNodeWithText(of(R.string.translations_problem_with, kjv.abbr, ""), substring = true).assertIsDisplayed()
		// With the stubs' address back, a second tap on the same row downloads the translation.
		System.setProperty("kompakt.stubs", base)
		tap(kjv.name)
		rule.waitUntil(10_000) { kjv.id in bibles.installed.value }
		// After a successful download, the earlier failure message is gone.
		assertFalse(rule.onAllNodesWithText(of(R.string.translations_problem_with, kjv.abbr, ""), true).fetchSemanticsNodes().isNotEmpty())
		// Picked, it is read, and the list closes.
		tap(kjv.name)
		assertEquals(kjv.id, settings.values.value.translation)
		assertEquals(Screen.Settings, nav.top)
	}

	@Test
	fun languagesAndALanguage() = withStubs {
		settingsScreen()
		tap(of(R.string.settings_translation))
		tap(of(R.string.translations_other_languages))
		assertEquals(Screen.Languages, nav.top)
		tap("English")
		assertEquals(Screen.Language("English"), nav.top)
		val kjv = bibles.translation("eng-kjv2006")!!
		shows(of(R.string.common_reading))
		tap(kjv.name)
		rule.waitUntil(10_000) { kjv.id in bibles.installed.value }
		// Held, an installed one opens its page; tapped, it is read.
		tap(bibles.translation("engbsb")!!.name, long = true)
		assertEquals(Screen.TranslationInfo("engbsb"), nav.top)
		back()
		tap(kjv.name)
		assertEquals(kjv.id, settings.values.value.translation)
		// A pick made from a language page lands on the Reader, where the pick in the previous
		// test returned to Settings.
		assertEquals(Screen.Reader, nav.top)
	}

	@Test
	fun translationInfoKeepsAnOnlineBibleOffline() = withStubs {
		// apiOpen holds the stub's key, so the app's requests to the stub are accepted.
		settings.apiOpen = ApiBibleServer.KEY
		val version = ApiBibleServer.VERSIONS.first { it.abbreviation == "PRS" }
		val online = runBlocking { fetchTranslation(RemoteBible(version.id, version.abbreviation, version.name, false), ApiBibleServer.KEY) }
		// Added this way, the fetched online bible is listed among the translations.
		bibles.addOnline(online)
		settingsScreen()
		tap(of(R.string.settings_translation))
		tap(online.name, long = true)
		assertEquals(Screen.TranslationInfo(online.id), nav.top)
		shows(of(R.string.translations_from_the_publisher))
		shows(of(R.string.translations_offline_can_keep))
		// Keeping the New Testament is chosen first, then confirmed; the message shown names what
		// was kept.
		tap(of(R.string.online_kept_new_testament))
		tap(of(R.string.translations_keep_it))
		shows(of(R.string.translations_offline_kept_nt))
	}

	@Test
	fun namesAnOwnBible() {
		val usfm = File("stubs/ebible/engbsb").listFiles()!!.first { it.name.contains("JHN") }
		// One JHN file from the stub folder is imported as the user's own bible, under the file
		// name Mine.usfm.
		val own = runBlocking { bibles.importFile(usfm, "Mine.usfm") {} }
		settingsScreen()
		tap(of(R.string.settings_translation))
		tap(own.name, long = true)
		rule.onNodeWithText(of(R.string.translations_rename)).performClick()
		rule.waitForIdle()
		assertEquals(Screen.NameBible(own.id), nav.top)
		rule.onNodeWithContentDescription(of(R.string.translations_name)).performTextReplacement("Our Bible")
		rule.onNodeWithContentDescription(of(R.string.translations_short_name)).performTextReplacement("OURSBIBLE")
		rule.onNodeWithText(of(R.string.common_save)).performClick()
		rule.waitForIdle()
		// The nine-letter short name "OURSBIBLE" is stored as "OURSBI", cut to six characters; the
		// full name is kept as typed.
		assertEquals("Our Bible" to "OURSBI", bibles.translation(own.id)!!.let { it.name to it.abbr })
		assertEquals(Screen.TranslationInfo(own.id), nav.top)
	}

	@Test
	fun aboutSourcesAndHelpPages() {
		tap(of(R.string.about_title))
		shows(of(R.string.about_version, "1.0"))
		shows(of(R.string.about_made_by))
		tap(of(R.string.about_sources_licences))
		assertEquals(Screen.Sources, nav.top)
		shows(of(R.string.sources_bible_texts_title))
		shows(of(R.string.sources_privacy_body))
		back()
		// Two backs leave Sources, then About, to reach the page where Help is listed.
		back()
		tap(of(R.string.help_title))
		shows(of(R.string.help_turn_pages_title))
		// The heading's left edge sits exactly at the page margin.
		rule.onNodeWithText(of(R.string.help_turn_pages_title)).assertLeftPositionInRootIsEqualTo(Space.Margin)
	}

	@Test
	fun coffeePageAndItsLink() {
		tap(of(R.string.coffee_title))
		rule.onNodeWithContentDescription(of(R.string.coffee_code)).assertExists()
		// The gold square (28 dp, 24 dp down) stands above the text, not on it.
		val title = rule.onNodeWithText(of(R.string.coffee_title)).fetchSemanticsNode().boundsInRoot
		// The 24 dp offset plus the 28 dp square make the 52 dp gap; bounds are in pixels, hence
		// the multiplication by density.
		assertTrue(rule.onNodeWithText(of(R.string.coffee_body)).fetchSemanticsNode().boundsInRoot.top - title.bottom >= 52 * rule.density.density)
		// With no app to open the link, there is no button for it.
		assertTrue(rule.onAllNodesWithText(of(R.string.coffee_open)).fetchSemanticsNodes().isEmpty())
		back()
		// Registering an ACTION_VIEW handler makes a browser seem installed; the page is reopened
		// afterwards so it is composed again with the handler present.
		shadowOf(rule.activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW),
			ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
		tap(of(R.string.coffee_title))
		tap(of(R.string.coffee_open))
		// nextStartedActivity returns the intent started by the tap, which must be a view intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(rule.activity).nextStartedActivity.action)
	}

	@Test
	fun devotionals() {
		val today = LocalDate.now()
		// The test fails here if the daily plan has no reading for today.
		val reading = BibleApp.daily.reading(today)!!
		tap(of(R.string.common_reading))
		assertEquals(Screen.Devotional, nav.top)
		shows(reading.text.first())
		rule.onNodeWithText(reading.text.first()).assertLeftPositionInRootIsEqualTo(Space.Margin)
		tap(reading.key)
		// Tapping the reading's key opens the reader at its reference, parsed with Canon.parse.
		assertEquals(Screen.Read(app.kompakt.bible.data.Canon.parse(reading.ref)), nav.top)

		// Daily Light, in the translation asked for.
		rule.waitUntil(10_000) { "engbsb" in bibles.installed.value }
		// Navigation state is changed on the UI thread.
		rule.runOnUiThread { nav.open(Screen.LightReading("engbsb")) }
		val first = BibleApp.daily.passages(today)!!.first()
		// The expected words pass through Daily.tidy so they match the shown text; the substring
		// match allows the rest of the passage around them.
		val words = Daily.tidy(bibles.bible("engbsb")!!.verse(first.b, first.c, first.v.first()))
		shows(words, substring = true)
		// The source line is the label and the translation name on two lines; performScrollToNode
		// fails if no such node exists, so this serves as the assertion.
		rule.onNode(hasScrollAction()).performScrollToNode(hasText(of(R.string.home_daily_light_source) + "\n" + bibles.translation("engbsb")!!.name))
	}
}
