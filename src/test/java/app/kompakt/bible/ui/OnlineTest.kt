/*
 * Calls the app's data layer and the API.Bible screen actions directly, without composing any UI,
 * against one HTTP server started for the whole class. The companion starts that server through
 * Stubs.start before any test and records the kompakt.stubs property it sets in base, so one test
 * can point the property elsewhere and put it back afterwards. ApiScreen gathers the mutable
 * states that the save and add actions write to, and each test reads the outcome from them. The
 * tests share BibleApp's bibles and settings, and PhoneKeyStore is installed before each one.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.data.Block
import app.kompakt.bible.data.HeadingKind
import app.kompakt.bible.data.Kept
import app.kompakt.bible.data.Keeping
import app.kompakt.bible.data.OnlineBible
import app.kompakt.bible.data.PhoneKeyStore
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.data.SmallKeep
import app.kompakt.bible.data.parseChapter
import app.kompakt.bible.many
import app.kompakt.bible.of
import com.sun.net.httpserver.HttpServer
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import stubs.ApiBibleServer

@RunWith(AndroidJUnit4::class)
class OnlineTest {
    /**
     * A getter, so each use reads BibleApp.bibles anew.
     */
    private val bibles get() = BibleApp.bibles
    private val nets = ApiBibleServer.VERSIONS[0]
    /**
     * Installed online versions have ids of the form "api-" plus the version id; adding NETS must
     * produce exactly this value, as asserted against firstAdded.
     */
    private val netsId = "api-" + nets.id

    // The phone's key store, which seals the codes.
    @Before
    fun keyStore() = PhoneKeyStore.install()

    /** What the API.Bible screen holds while a code is checked and versions added. */
    private class ApiScreen(code: String) {
        // Each field is a MutableState that the actions write, so results are read from .value
        // once a call returns.
        val code = mutableStateOf(code)
        val busy = mutableStateOf(false)
        val status = mutableStateOf("")
        val found = mutableStateOf(emptyList<RemoteBible>())
        val offer = mutableStateOf<List<RemoteBible>?>(null)
        val adding = mutableStateOf<String?>(null)
        val firstAdded = mutableStateOf("")
        val addedNow = mutableStateOf(emptyList<String>())
        // A FocusManager that does nothing, because no composition exists to hold focus.
        val focus = object : FocusManager {
            override fun clearFocus(force: Boolean) {}
            override fun moveFocus(focusDirection: FocusDirection) = false
        }

        // runBlocking waits for every coroutine launched in its scope, which is passed as this, so
        // all the state is final when save returns.
        fun save() = runBlocking { ApiBibleSaveAction(code, busy, status, found, offer, focus, this)() }
        // The arguments match the top-level add, not this method, so the call resolves to that
        // function.
        fun add(list: List<RemoteBible>) = runBlocking { add(this, busy, adding, status, code, firstAdded, addedNow, list) }
    }

    @Test
    fun theEsvWithACodeOfOnesOwn() = runBlocking {
        val status = mutableStateOf("")
        val confirmed = mutableStateOf(false)
        // A refused code leaves confirmed false and installs no ESV.
        save(mutableStateOf("not-a-code"), status, confirmed, mutableStateOf(true))
        assertEquals(of(R.string.online_code_refused, "esv.org"), status.value)
        assertFalse(confirmed.value || "esv" in bibles.installed.value)

        // busy starts out true so that the save can be seen clearing it.
        val busy = mutableStateOf(true)
        save(mutableStateOf("0123456789abcdef0123456789abcdef01234567"), status, confirmed, busy)
        assertEquals(of(R.string.online_code_confirmed), status.value)
        assertTrue(confirmed.value && !busy.value && "esv" in bibles.installed.value)
        assertTrue(BibleApp.settings.prefs.getString("esvCode", "")!!.startsWith("s1:"))

        val esv = bibles.bible("esv") as OnlineBible
        val john = esv.load("JHN", 3)!!
        assertEquals(Block.Heading("Jesus and Nicodemus", HeadingKind.Section), john.blocks.first())
        // verses is looked up by verse number: [6] here is John 3:6.
        assertEquals("Flesh gives birth to flesh, but the Spirit gives birth to spirit.", john.verses[6])
        // Read once, a chapter is kept.
        assertEquals(john, esv.chapter("JHN", 3))
        // search returns the hits together with a total count.
        val (hits, total) = esv.search("born spirit", 500)
        assertEquals(listOf(Ref("JHN", 3, 5), Ref("JHN", 3, 8)), hits.map { it.ref })
        assertEquals(2, total)
    }

    @Test
    fun smallKeepHoldsAtMost500VersesAndHalfOfABook() {
        val keep = SmallKeep(File(BibleApp.instance.filesDir, "keep"))
        fun put(code: String, chapter: Int, verses: Int) {
            // Builds a USFM chapter, with a \c marker, a \p paragraph and then verses numbered
            // from 1 that each read "word".
            val usfm = "\\c $chapter\n\\p " + (1..verses).joinToString(" ") { "\\v $it word" }
            keep.put(code, chapter, parseChapter(usfm, code, chapter)!!, usfm)
        }
        put("GEN", 1, 200)
        put("EXO", 1, 200)
        // Putting GEN 1 again makes it the most recently used. NUM 1 would then bring the total to
        // 600 verses, over 500, so EXO 1, now the least recently used, is dropped, leaving 400.
        put("GEN", 1, 200)
        put("NUM", 1, 200)
        // EXO 1 was used longest ago, so it made room.
        assertNull(keep.get("EXO", 1))
        assertEquals(200, keep.get("GEN", 1)!!.verses.size)
        // Ruth has 85 verses: a chapter of 43 is more than half of it.
        put("RUT", 1, 43)
        assertNull(keep.get("RUT", 1))
        // What is kept outlasts the app.
        assertEquals(200, SmallKeep(File(BibleApp.instance.filesDir, "keep")).get("NUM", 1)!!.verses.size)
    }

    @Test
    fun apiBibleVersionsWithACodeOfOnesOwn() = runBlocking {
        val wrong = ApiScreen("wrong")
        wrong.save()
        assertEquals(of(R.string.online_code_refused, "api.bible"), wrong.status.value)
        assertTrue(wrong.found.value.isEmpty() && !wrong.busy.value)

        val screen = ApiScreen(ApiBibleServer.KEY)
        screen.save()
        assertEquals(of(R.string.online_code_confirmed), screen.status.value)
        // settings.apiCode gives back the code as it was typed.
        assertEquals(ApiBibleServer.KEY, BibleApp.settings.apiCode)
        // Popular versions first; open ones are left out.
        assertEquals(listOf("NETS", "NBS", "PRS"), screen.found.value.map { it.abbr })
        assertEquals(listOf("NETS"), screen.offer.value!!.map { it.abbr })

        // Adding the offer installs NETS and reports it in status.
        screen.add(screen.offer.value!!)
        assertEquals(many(R.plurals.online_names_added, 1, "NETS"), screen.status.value)
        assertEquals(netsId, screen.firstAdded.value)
        assertEquals("© 2024 Sample Press. All rights reserved.", bibles.bible(netsId)!!.copyright())
        val nets = bibles.bible(netsId) as OnlineBible
        val john = nets.load("JHN", 3)!!
        assertEquals(Block.Heading("Jesus and Nicodemus", HeadingKind.Section), john.blocks.first())
        assertEquals("Jesus answered, “Truly, truly, I tell you, no one can see the kingdom of God unless he is born from above.”", john.verses[3])
        // The single note of the chapter is attached to verse 3.
        assertEquals(3 to "Or born again", john.notes.single().let { it.verse to it.text })
        val psalm = nets.load("PSA", 23)!!
        assertEquals("The Lord is my shepherd; I have all that I need.", psalm.verses[1])
        assertEquals(listOf(Ref("JHN", 3, 5), Ref("JHN", 3, 8)), nets.search("born spirit", 500).first.map { it.ref })

        // A version that lists no books isn't added, and says so.
        screen.add(screen.found.value.filter { it.abbr == "NBS" })
        assertEquals(of(R.string.online_cannot_add, "NBS", of(R.string.online_no_book_list)), screen.status.value)
        // No installed id ends with the id of VERSIONS[2].
        assertFalse(bibles.installed.value.any { it.endsWith(ApiBibleServer.VERSIONS[2].id) })
    }

    @Test
    fun keepsAnOnlineBibleOnThePhone() = runBlocking {
        val screen = ApiScreen(ApiBibleServer.KEY)
        screen.save()
        screen.add(screen.found.value.filter { it.abbr == "PRS" })
        val id = screen.firstAdded.value
        val prs = bibles.bible(id) as OnlineBible
        val seen = mutableListOf<Keeping>()
        // An Unconfined collector records every Keeping that keeping emits for this id;
        // listOfNotNull skips emissions that lack it.
        val watch = launch(Dispatchers.Unconfined) { bibles.keeping.collect { seen += listOfNotNull(it[id]) } }
        // coroutineScope returns only after the work keepOffline launches in it has finished.
        coroutineScope { bibles.keepOffline(this, id, Kept.NewTestament, false) }
        watch.cancel()
        // The recorded states are the failure message. The first one must be running and the last
        // one the finished state.
        assertTrue(seen.toString(), seen.first().running && seen.last() == Keeping(Kept.NewTestament, 1, 1, true))
        assertEquals(Keeping(Kept.NewTestament, 1, 1), bibles.kept(id))
        // The phone stayed awake for it.
        assertTrue(shadowOf(ShadowPowerManager.getLatestWakeLock()).timesHeld > 0)
        // Kept chapters are read without the service; the Old Testament wasn't kept.
        System.setProperty("kompakt.stubs", "http://nowhere.invalid")
        try {
            assertEquals("Sample words of Jude 1:1.", prs.load("JUD", 1)!!.verses[1])
            assertNull(prs.chapter("OBA", 1))
        } finally {
            System.setProperty("kompakt.stubs", base)
        }

        // Tended, a kept Bible fetches what it lacks.
        File(BibleApp.instance.filesDir, "online/$id/JUD.1").delete()
        assertEquals(0, bibles.kept(id)!!.have)
        coroutineScope { bibles.tendKept(this) }
        assertEquals(Keeping(Kept.NewTestament, 1, 1), bibles.kept(id))

        // A code that is refused now drops what was kept and says so.
        BibleApp.settings.apiOpen = "wrong"
        coroutineScope { bibles.keepOffline(this, id, Kept.Whole, false) }
        assertEquals(of(R.string.online_code_refused, "api.bible"), bibles.kept(id)!!.problem)
        // The refusal resets what is wanted to Kept.None.
        assertEquals(Kept.None, prs.keeping().want)
    }

    companion object {
        /**
         * Set once in stubs before any test runs.
         */
        private lateinit var server: HttpServer
        private lateinit var base: String

        @BeforeClass @JvmStatic
        fun stubs() {
            server = stubs.Stubs.start()
            // Read after start, because Stubs.start is what sets this property.
            base = System.getProperty("kompakt.stubs")
        }

        @AfterClass @JvmStatic
        fun close() {
            server.stop(0)
            System.clearProperty("kompakt.stubs")
        }
    }
}
