/*
 * Checks Bibles end to end over a DataApp: installing the bundled engbsb, downloading through the
 * local stub server, reading chapters, searching, and renaming and removing a translation the user
 * made. Each test builds its own DataApp, so every test starts from an empty Bibles. Download
 * failures are checked by the message on the IOException that install throws.
 */
package app.kompakt.bible.data

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.R
import app.kompakt.bible.of
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.Stubs

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class BiblesTest {
    private val app = DataApp()
    private val bibles = app.bibles

    /**
     * Installs engbsb and then reads it back; the !! fails the test if install returned without
     * leaving the translation readable.
     */
    private fun installed(): Bible = runBlocking { bibles.install("engbsb") }.let { bibles.bible("engbsb")!! }

    @Test
    fun installsTheBundledTranslation() {
        val bible = installed()
        assertEquals(setOf("engbsb"), bibles.installed.value)
        // An empty busy map means no install is still reporting progress once install has
        // returned.
        assertEquals(emptyMap<String, String>(), bibles.busy.value)
        // Books come in canon order, whatever their file names.
        assertEquals(listOf("GEN", "EXO", "LEV"), bible.books.take(3).map { it.code })
        assertEquals("Berean Standard Bible (sample) A small sample made for this app and its tests: a few chapters in placeholder wording, free to use & share.", bible.copyright())
    }

    @Test
    fun downloadsFromEbibleAndSaysWhatWentWrong() {
        val server = Stubs.start()
        try {
            val said = mutableListOf<String>()
            runBlocking {
                // Unconfined starts the collector at once, before install runs, so it sees the
                // busy messages from the start; each value is a map whose values are the messages
                // shown.
                val watch = launch(Dispatchers.Unconfined) { bibles.busy.collect { said += it.values } }
                bibles.install("eng-kjv2006")
                // The collect on the flow never ends by itself, so without this cancel runBlocking
                // would never return.
                watch.cancel()
            }
            assertTrue("eng-kjv2006" in bibles.installed.value)
            assertTrue(said.toString(), of(R.string.bibles_downloading) in said && of(R.string.bibles_indexing) in said)
            // A downloaded translation keeps its notes.
            assertEquals("A sample note.", bibles.bible("eng-kjv2006")!!.chapter("OBA", 1)!!.notes.single().text)

            // The stub server answers 404 for an unknown id; the half-written .download file must
            // be gone and the id must not count as installed.
            val missing = assertThrows(IOException::class.java) { runBlocking { bibles.install("nothing") } }
            assertEquals(of(R.string.bibles_ebible_answered, 404), missing.message)
            assertFalse(File(bibles.root, "nothing.download").exists())
            assertFalse("nothing" in bibles.installed.value)
        } finally {
            server.stop(0)
        }
        try {
            // Points the download address at a host that never resolves, which install reports as
            // no internet; the finally clears it so later tests use the default address.
            System.setProperty("kompakt.stubs", "http://nowhere.invalid")
            val offline = assertThrows(IOException::class.java) { runBlocking { bibles.install("engwebp") } }
            assertEquals(of(R.string.common_no_internet), offline.message)
        } finally {
            System.clearProperty("kompakt.stubs")
        }
    }

    @Test
    fun readsAChapterWithHeadingsNotesAndTheWordsOfJesus() {
        val john = installed().chapter("JHN", 3)!!
        assertEquals(Block.Heading("Jesus and Nicodemus", HeadingKind.Section), john.blocks.first())
        assertEquals(Block.Heading("God’s Love for the World", HeadingKind.Section), john.blocks[2])
        assertEquals(3 to "Or born again", john.notes.single().let { it.verse to it.text })
        assertEquals("He came to Jesus by night and said, “Rabbi, we know you are a teacher sent from God, for no one could do these signs unless God were with him.”", john.verses[2])
        // text joins the verses of a range with one space, here verses 16 and 17.
        assertEquals(john.verses[16] + " " + john.verses[17], john.text(Ref("JHN", 3, 16, 17)))
        // Red: the quote of a listed verse, the listed quote of a verse with two, and a listed verse quoted from before.
        assertEquals("", red(john, 2))
        assertEquals("“Truly, truly, I tell you, no one can see the kingdom of God unless he is born from above.”", red(john, 3))
        assertEquals("“Listen, and you will hear.”", red(john, 4))
        // Both red quotes of verse 10 are trimmed and then joined with no space.
        assertEquals("“You are a teacher of Israel,”“and do you not understand these things?", red(john, 10))
        assertEquals(john.verses[16], red(john, 16))

        val psalm = bibles.bible("engbsb")!!.chapter("PSA", 23)!!
        assertEquals(Block.Heading("A psalm of David.", HeadingKind.Title), psalm.blocks.first())
        // The two paragraphs right after the psalm's title are Poetry1 and then Poetry2.
        assertEquals(listOf(ParaKind.Poetry1, ParaKind.Poetry2), psalm.blocks.drop(1).take(2).map { (it as Block.Para).kind })
        assertEquals("Lord", (psalm.blocks[1] as Block.Para).spans.filterIsInstance<Span.Text>().single { it.lord }.text)
    }

    /** The text of [verse] set red. */
    private fun red(chapter: Chapter, verse: Int): String {
        // at is 0 until the first verse marker, so red text before any verse counts as verse 0 and
        // never matches.
        var at = 0
        return chapter.blocks.filterIsInstance<Block.Para>().flatMap { it.spans }.mapNotNull { span ->
            if (span is Span.Verse) at = span.number
            (span as? Span.Text)?.takeIf { at == verse && it.jesus }?.text?.trim()
        }.joinToString("")
    }

    @Test
    fun searchesWords() {
        val bible = installed()
        // Case does not matter, and search gives a pair of the hits and the total count.
        assertEquals(listOf(Ref("JHN", 3, 15), Ref("JHN", 3, 16)) to 2, bible.search("Eternal LIFE", 500).let { (hits, total) -> hits.map { it.ref } to total })
        assertEquals(listOf(Ref("JHN", 3, 5)), bible.search("\"born of water\"", 500).first.map { it.ref })
        // The accent is folded away, so "nicodémus" matches Nicodemus in verse 1, together with
        // "ruler".
        assertEquals(listOf(Ref("JHN", 3, 1)), bible.search("nicodémus ruler", 500).first.map { it.ref })
        // The cap bounds the hits, not the total; a word only matches where a word starts.
        val (some, total) = bible.search("sample", 3)
        assertEquals(3, some.size)
        assertTrue(total > 500)
        assertEquals(0, bible.search("ample", 500).second)
    }

    @Test
    fun renamesAndRemovesAnOwnTranslation() {
        val folder = File(bibles.root, "own-1").apply { mkdirs() }
        File(folder, "own.json").writeText("""{"name":"My Bible","abbr":"MINE"}""")
        File(folder, "books.tsv").writeText("JHN\tJohn\tJohn\t21\t43-JHN.usfm")
        // A new Bibles is built after the folder is written so that it finds own-1; this local
        // bibles hides the field.
        val bibles = DataApp().bibles
        assertEquals("My Bible" to "MINE", bibles.translation("own-1")!!.let { it.name to it.abbr })
        // The name is trimmed and its inner spaces run together; the abbreviation is cut to six
        // letters, so LONGABBR becomes LONGAB.
        bibles.renameOwn("own-1", "  Our   Bible ", "LONGABBR")
        assertEquals("Our Bible" to "LONGAB", bibles.translation("own-1")!!.let { it.name to it.abbr })
        // A blank name and an empty abbreviation leave both as they were.
        bibles.renameOwn("own-1", " ", "")
        assertEquals("Our Bible" to "LONGAB", bibles.translation("own-1")!!.let { it.name to it.abbr })
        bibles.remove("own-1")
        assertNull(bibles.translation("own-1"))
        assertFalse("own-1" in bibles.installed.value)
        assertFalse(folder.exists())
    }
}
