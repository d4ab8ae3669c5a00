package app.kompakt.bible.ui

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.MainActivity
import app.kompakt.bible.R
import app.kompakt.bible.Screens
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Chapter
import app.kompakt.bible.many
import app.kompakt.bible.of
import app.kompakt.bible.settings
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.Stubs

/** Bringing in a Bible file of one's own, from Home's "Your own file" as a user goes; the system's picker answers as Robolectric's. */
@RunWith(AndroidJUnit4::class)
class ImportTest {

	@get:Rule
	val rule = createAndroidComposeRule<MainActivity>()

	private val nav get() = ViewModelProvider(rule.activity)[Screens::class.java].nav

	/**
	 * Checks once, without waiting, whether any node has exactly this text.
	 */
	private fun found(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

	/**
	 * Polls for up to twenty seconds until the text appears, and throws if it never does.
	 */
	private fun shows(text: String) = rule.waitUntil(20_000) { found(text) }

	private fun tap(text: String) {
		// Done when the text is already composed or when scrolling to it succeeds; scrolling
		// throws while no scrollable list is there yet, so runCatching lets it retry for up to ten
		// seconds.
		rule.waitUntil(10_000) { found(text) || runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess }
		// Clicks through the semantics action instead of a touch, so the node need not lie inside
		// the visible bounds.
		rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
		rule.waitForIdle()
	}

	/** Chooses "Choose a file" on the import screen, and the picker answers with the file [name] holding [bytes]. */
	private fun bringIn(name: String, bytes: ByteArray) {
		// Opens the import screen from the own-file row only when it is not on top already.
		if (nav.top != Screen.ImportBible) tap(of(R.string.translations_own_file))
		val uri = Uri.parse("content://app.kompakt.bible.test/files/$name")
		// The shadow resolver hands these bytes to the app when it opens this URI, so they are
		// registered before the picker answers.
		shadowOf(rule.activity.contentResolver).registerInputStream(uri, bytes.inputStream())
		tap(of(R.string.fetch_choose))
		// Robolectric records the picker launch instead of starting it, and it must ask to open a
		// document.
		val asked = shadowOf(rule.activity).nextStartedActivityForResult
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.action)
		// Answers that same request with RESULT_OK and the URI as data, as the picker would.
		shadowOf(rule.activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
	}

	/** A database file with [tables], each given as "name(columns)" with its rows. */
	private fun database(vararg tables: Pair<String, List<List<Any>>>): ByteArray {
		// Only a unique path is needed, so the empty file is deleted and SQLite creates the
		// database there.
		val file = File.createTempFile("test", ".db").apply { delete() }
		SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
			for ((table, rows) in tables) {
				db.execSQL("CREATE TABLE $table")
				// The table name is the part before the parenthesis, and each row binds its values
				// as one ? argument per value.
				for (row in rows) db.execSQL("INSERT INTO ${table.substringBefore('(')} VALUES (${row.joinToString { "?" }})", row.toTypedArray())
			}
		}
		// Read only after use has closed the database, so every write is in the file.
		return file.readBytes()
	}

	/**
	 * Fails with a null assertion when the Bible or its John 3 is missing.
	 */
	private fun john3(id: String): Chapter = bibles.bible(id)!!.chapter("JHN", 3)!!

	@Test
	fun bringsInDatabaseFilesReadsOneAndRemovesIt() {
		// The place read is in a book that the Bible brought in lacks, so it opens at its first.
		settings.update { it.copy(book = "GEN", chapter = 1) }
		// The note and the way to choose a file keep the margin of the other rows.
		tap(of(R.string.translations_own_file))
		// Both rows start at Space.Margin from the root's left edge.
		for (text in listOf(of(R.string.fetch_no_download), of(R.string.fetch_choose))) rule.onNodeWithText(text).assertLeftPositionInRootIsEqualTo(Space.Margin)
		// A file with info, books and verses tables whose verse texts carry tags and markup.
		bringIn("Sample.SQLite3", database(
			"info(name, value)" to listOf(listOf("description", "Sample Bible"), listOf("detailed_info", "<p>Shared &amp; free.</p>")),
			"books(book_number, short_name, long_name)" to listOf(listOf(500, "Jn", "Gospel of John")),
			"verses(book_number, chapter, verse, text)" to listOf(
				listOf(500, 3, 16, "For God <S>25</S>so loved the world.<pb/>"), listOf(500, 3, 17, "<J>God sent his Son.</J>")),
		))
		// The description from the info table is the title shown.
		shows("Sample Bible")
		tap(of(R.string.import_read_it))
		assertEquals(Screen.Reader, nav.top)
		// The id is own- with the abbreviation in lower case; this file gives none, and its abbr
		// Sample comes from the file name.
		assertEquals("own-sample", settings.values.value.translation)
		// The place was Genesis, which this Bible lacks, so the reader moves to its one book,
		// John; this change comes later, so the test waits for it.
		rule.waitUntil(10_000) { settings.values.value.book == "JHN" }
		val sample = bibles.translation("own-sample")!!
		// The license line names the file that was brought in.
		assertEquals("Sample" to of(R.string.bibles_own_file_named, "Sample.SQLite3"), sample.abbr to sample.license)
		// The tagged number and the other markup are removed, leaving plain verse text.
		assertEquals("For God so loved the world.", john3("own-sample").verses[16])
		// The book name comes from long_name, and detailed_info's HTML becomes text with its
		// entity decoded.
		assertEquals("Gospel of John" to "Shared & free.", bibles.bible("own-sample")!!.let { it.name("JHN") to it.copyright() })

		rule.runOnUiThread { nav.back() }
		// A second database layout, with Details and Bible tables, where John is book 43.
		bringIn("mine.bbl.mybible", database(
			"Details(Title, Abbreviation, Description)" to listOf(listOf("Sword Test", "ST", "About it")),
			"Bible(Book, Chapter, Verse, Scripture)" to listOf(listOf(43, 3, 16, "For God so loved<RF>A note.<Rf> the <FI>whole<Fi> world.<CM>")),
		))
		shows("Sword Test")
		// Done finishes this import without opening the reader.
		tap(of(R.string.common_done))
		// The words between the RF tags leave the verse and become the chapter's single note,
		// while the FI tags drop and keep their word.
		assertEquals("For God so loved the whole world.", john3("own-st").verses[16])
		assertEquals("A note.", john3("own-st").notes.single().text)

		// Removing an own Bible takes it off the list of those brought in.
		shows("Sample Bible")
		// Removal runs on the UI thread, and the screen must update without a reload.
		rule.runOnUiThread { bibles.remove("own-sample") }
		rule.waitUntil(10_000) { !found("Sample Bible") }
		assertFalse(File(bibles.root, "own-sample").exists())
		// The folder under bibles.root is gone, and own-st is the only Bible of one's own left.
		assertEquals(listOf("own-st"), bibles.own.value.map { it.id })
	}

	@Test
	fun bringsInUsfmZipsXmlAndSingleBooks() {
		// A single USFM book holding John 3:16 in one paragraph.
		val john = "\\id JHN\n\\h John\n\\c 3\n\\p\n\\v 16 For God so loved the world.\n"
		// A zip holding that book in a folder, with a copr.htm page beside it.
		val zip = ByteArrayOutputStream().also { bytes ->
			ZipOutputStream(bytes).use { z ->
				z.putNextEntry(ZipEntry("usfm/43-JHN.usfm")); z.write(john.toByteArray())
				z.putNextEntry(ZipEntry("usfm/copr.htm")); z.write("<h1>Zipped Bible</h1><p>Yours &amp; mine.</p>".toByteArray())
			}
		}.toByteArray()
		// Zefania XML whose caption and note must stay out of the verse text.
		val zefania = "<XMLBIBLE><INFORMATION><title>Zefania Test</title><identifier>ZEFT</identifier></INFORMATION>" +
			"<BIBLEBOOK bnumber=\"43\" bname=\"John\"><CHAPTER cnumber=\"3\"><CAPTION>God's love</CAPTION>" +
			"<VERS vnumber=\"16\">For God so loved<NOTE>n</NOTE> the world.</VERS></CHAPTER></BIBLEBOOK></XMLBIBLE>"
		// OSIS where verse 16 holds a quotation and a note, and verse 17 is marked by start and
		// end milestones with its words between them.
		val osis = "<?xml version=\"1.0\"?><osis><osisText osisIDWork=\"OSIST\"><header><work><title>Osis Test</title></work></header>" +
			"<div type=\"book\" osisID=\"John\"><chapter osisID=\"John.3\"><p><verse osisID=\"John.3.16\">For God so loved " +
			"<q who=\"Jesus\">the world.</q><note>n</note></verse><verse sID=\"John.3.17\" osisID=\"John.3.17\"/>God sent his Son." +
			"<verse eID=\"John.3.17\"/></p></chapter></div></osisText></osis>"
		// Each entry gives the file name, the title expected and the id of the Bible made.
		for ((file, name, id) in listOf(Triple("john.zip", "Zipped Bible", "own-zb"), Triple("zef.xml", "Zefania Test", "own-zeft"),
			Triple("osis.xml", "Osis Test", "own-osist"), Triple("Gospel.SFM", "Gospel", "own-gospel"))) {
			// A file not in the map, here Gospel.SFM, gets the plain USFM book.
			bringIn(file, mapOf("john.zip" to zip, "zef.xml" to zefania.toByteArray(), "osis.xml" to osis.toByteArray())[file] ?: john.toByteArray())
			shows(name)
			tap(of(R.string.common_done))
			// The name is the assertion's message, so a failure says which file's verse was wrong.
			assertEquals(name, "For God so loved the world.", john3(id).verses[16])
		}
		assertEquals("Zipped Bible Yours & mine.", bibles.bible("own-zb")!!.copyright())
		// Verse 17 is read as the words between its sID and eID milestones.
		assertEquals("God sent his Son.", john3("own-osist").verses[17])
	}

	@Test
	fun takesVerseFilesInTheKjvLayoutAndSaysWhyAFileIsRefused() {
		val newTestament = "kjv.nt"
		// An empty .nt file sent before the KJV layout is known.
		bringIn(newTestament, "".toByteArray())
		shows(of(R.string.import_needs_kjv))
		tap(of(R.string.common_ok))

		// The local server from Stubs runs only while eng-kjv2006 is installed, and finally stops
		// it even if the install throws.
		val server = Stubs.start()
		try {
			runBlocking { bibles.install("eng-kjv2006") }
		} finally {
			server.stop(0)
		}
		// The layout is a list of triples: book, chapter and verse count.
		val layout = bibles.kjvStructure()!!
		// 1189 chapters and 31102 verses in all.
		assertEquals(1189 to 31102, layout.size to layout.sumOf { it.third })
		// One line per New Testament verse in layout order, each line its own reference, except
		// John 3:16, which carries markup.
		val lines = layout.filter { Canon.book(it.first)?.testament == Canon.Testament.New }.flatMap { (book, chapter, verses) ->
			(1..verses).map { if (book == "JHN" && chapter == 3 && it == 16) "For God so loved <FR>the world<Fr>.<CM>" else "$book $chapter:$it" }
		}
		// Setting lines follow the verses: description, short.title and about.
		bringIn(newTestament, (lines + listOf("description=Verse Lines", "short.title=VL", "about=Made <b>here</b>.")).joinToString("\n").toByteArray())
		shows("Verse Lines")
		tap(of(R.string.common_done))
		assertEquals("For God so loved the world.", john3("own-vl").verses[16])
		// The last line lands on Revelation 22:21, showing that the lines follow the layout to its
		// end.
		assertEquals("REV 22:21", bibles.bible("own-vl")!!.chapter("REV", 22)!!.verses[21])
		// about's HTML becomes plain text.
		assertEquals("Made here.", bibles.bible("own-vl")!!.copyright())

		// The number of verse lines an .ot file would need.
		val oldTestament = layout.filter { Canon.book(it.first)?.testament == Canon.Testament.Old }.sumOf { it.third }
		// Each refused file comes with the message it must show: two lines fall short of that
		// count, .ontx is refused as locked, and an .epub or a file starting with %PDF gets the
		// ebooks message.
		for ((file, reason) in listOf("cut.ot" to many(R.plurals.import_theword_cut_short, 2, 2, oldTestament),
			"locked.ontx" to of(R.string.import_theword_locked), "novel.epub" to of(R.string.fetch_ebooks), "paper.bin" to of(R.string.fetch_ebooks))) {
			bringIn(file, (if (file == "paper.bin") "%PDF-1.4" else "line one\nline two").toByteArray())
			shows(reason)
			tap(of(R.string.common_ok))
		}
	}
}
