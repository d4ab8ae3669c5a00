package app.kompakt.bible.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.MainActivity
import app.kompakt.bible.R
import app.kompakt.bible.Screens
import app.kompakt.bible.bibles
import app.kompakt.bible.data.PhoneKeyStore
import app.kompakt.bible.data.Ref
import app.kompakt.bible.many
import app.kompakt.bible.of
import app.kompakt.bible.settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.ApiBibleServer
import stubs.Stubs

/** The ESV and API.Bible with a code of one's own, reached from Home as a user goes, against the stand-ins. */
@RunWith(AndroidJUnit4::class)
class OnlineScreensTest {

	@get:Rule
	val rule = createAndroidComposeRule<MainActivity>()

	private val nav get() = ViewModelProvider(rule.activity)[Screens::class.java].nav

	// The phone's key store, which seals the codes.
	@Before
	fun keyStore() = PhoneKeyStore.install()

	private fun found(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

	private fun shows(text: String) = rule.waitUntil(10_000) { found(text) }

	private fun tap(text: String) {
		rule.waitUntil(10_000) { found(text) || runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess }
		rule.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)
		rule.waitForIdle()
	}

	private fun back() {
		rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
		rule.waitForIdle()
	}

	/** Types [code] into the code field and saves it. */
	private fun save(code: String) {
		rule.onNodeWithContentDescription(of(R.string.online_your_code)).performTextReplacement(code)
		tap(of(R.string.common_save))
	}

	private fun home() {
		while (nav.top != Screen.Home) back()
	}

	/** Searches from Home for words that two verses of John 3 hold, and opens the first. */
	private fun searchAndRead(translation: String) {
		home()
		rule.onNodeWithContentDescription(of(R.string.common_search)).performClick()
		rule.onNode(hasSetTextAction()).performTextReplacement("born spirit")
		shows(many(R.plurals.find_verses_found, 2, 2))
		tap(Ref("JHN", 3, 5).label("John"))
		assertEquals(Screen.Reader, nav.top)
		val place = settings.values.value
		assertEquals(listOf(translation, "JHN", 3, 5), listOf(place.translation, place.book, place.chapter, place.verse))
	}

	/** With the stand-ins for the outside servers up. */
	private fun withStubs(block: () -> Unit) {
		val server = Stubs.start()
		try {
			block()
		} finally {
			server.stop(0)
			System.clearProperty("kompakt.stubs")
		}
	}

	@Test
	fun theEsvAddedReadSearchedAndRemoved() = withStubs {
		rule.waitUntil(10_000) { "engbsb" in bibles.installed.value }
		rule.onNodeWithContentDescription(of(R.string.common_settings)).performClick()
		tap("English Standard Version")
		assertEquals(Screen.Esv, nav.top)
		save("not-a-code")
		shows(of(R.string.online_code_refused, "esv.org"))
		assertFalse("esv" in bibles.installed.value)

		save("0123456789abcdef0123456789abcdef01234567")
		tap(of(R.string.online_esv_read))
		assertTrue("esv" in bibles.installed.value)
		assertTrue(settings.prefs.getString("esvCode", "")!!.startsWith("s1:"))
		assertEquals(Screen.Reader, nav.top)
		searchAndRead("esv")

		home()
		rule.onNodeWithContentDescription(of(R.string.common_settings)).performClick()
		tap("English Standard Version")
		tap(of(R.string.online_esv_remove))
		tap(of(R.string.common_remove))
		assertEquals(Screen.Settings, nav.top)
		assertFalse("esv" in bibles.installed.value)
		assertEquals("" to "engbsb", settings.esvCode to settings.values.value.translation)
	}

	@Test
	fun apiBibleVersionsListedAddedReadAndSearched() = withStubs {
		val (nets, prs, nbs) = listOf("NETS", "PRS", "NBS").map { abbr -> ApiBibleServer.VERSIONS.first { it.abbreviation == abbr } }
		rule.onNodeWithContentDescription(of(R.string.common_settings)).performClick()
		tap(of(R.string.settings_translation))
		tap(of(R.string.translations_api_bible_more))
		assertEquals(Screen.ApiBible, nav.top)
		save("wrong")
		shows(of(R.string.online_code_refused, "api.bible"))

		// The versions are listed, and the popular one offered.
		save(ApiBibleServer.KEY)
		shows(prs.name)
		tap(of(R.string.online_api_add_one, nets.abbreviation))
		shows(many(R.plurals.online_names_added, 1, nets.abbreviation))
		assertTrue("api-${nets.id}" in bibles.installed.value)
		// A version that lists no books isn't added, and says so.
		tap(nbs.name)
		shows(of(R.string.online_cannot_add, nbs.abbreviation, of(R.string.online_no_book_list)))
		assertFalse("api-${nbs.id}" in bibles.installed.value)

		// Picked among the translations, it is read.
		back()
		tap(nets.name)
		searchAndRead("api-${nets.id}")
	}
}
