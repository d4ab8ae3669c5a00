/*
 * Tests the app's MacLink content provider the way a client running as the shell user would.
 * openInputStream reads JSON or audio bytes from paths under one authority, and call with the
 * method "progress" sends a position move. A local stub HTTP server is started before any test in
 * the class and stopped after the last one. TestAudio.fresh runs before each test and
 * TestAudio.release after it. The single test's steps run in order because the caller uid, the
 * reading place and the started plan carry over into every later read.
 */
package app.kompakt.bible

import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.audio.TestAudio
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

/** The desktop tool's side of the link: it reads and calls MacLink through the ContentResolver, as adb's shell user. */
@RunWith(AndroidJUnit4::class)
class MacLinkTest {
    private val app = ApplicationProvider.getApplicationContext<BibleApp>()
    private val resolver get() = app.contentResolver

    @Before
    fun newAudio() = TestAudio.fresh()

    @After
    fun quiet() = TestAudio.release()

    /**
     * Every path is appended to the one authority, and the empty path gives the root uri that call
     * addresses.
     */
    private fun uri(path: String) = Uri.parse("content://app.kompakt.bible.maclink/$path")

    private fun read(path: String) = resolver.openInputStream(uri(path))!!.use { it.readBytes() }

    private fun json(path: String) = JSONObject(String(read(path)))

    /**
     * The provider's answer comes back as a Bundle whose "json" string holds the reply object. The
     * !! fails the test if call returns null.
     */
    private fun progress(body: String) = JSONObject(resolver.call(uri(""), "progress", body, null)!!.getString("json"))

    @Test
    fun answersTheShellWithTheLibraryAndRecordingsAndTakesItsMoves() {
        // Another app is refused.
        assertThrows(SecurityException::class.java) { read("info") }
        // Until the calling uid is set to 2000, the shell user's id, reads throw
        // SecurityException. From here on every read passes as the shell.
        ShadowBinder.setCallingUid(2000)
        assertEquals("CompactBible" to app.packageName, json("info").let { it.getString("app") to it.getString("package") })

        // The place and the plan set here decide which ids the library lists in each of the groups
        // checked below.
        settings.update { it.copy(book = "RUT", chapter = 1, verse = 12, placeAt = 1000) }
        plans.start("year2")
        val library = json("library")
        val groups = library.getJSONArray("groups")
        // Turns group i's "items" array into a list of its id strings.
        fun ids(i: Int) = groups.getJSONObject(i).getJSONArray("items").let { a -> List(a.length()) { a.getString(it) } }
        assertEquals(listOf("RUT-1"), ids(0))
        assertEquals(listOf("RUT-2", "RUT-3", "RUT-4", "1SA-1", "1SA-2"), ids(1))
        assertEquals(listOf("GEN-1", "GEN-2", "GEN-3", "MAT-1"), ids(2))
        // The place left off is verse 12's start, 3 s into the recording.
        assertEquals(3.0, library.getJSONObject("items").getJSONObject("RUT-1").getDouble("position"), 0.0)

        val item = json("item/RUT-1")
        assertEquals("audio/RUT-1/0", item.getJSONArray("tracks").getJSONObject(0).getString("path"))
        // 22 entries, as many as Ruth 1 has verses.
        assertEquals(22, item.getJSONArray("chapters").length())

        // Recordings are fetched once and kept, six at most.
        val mp3 = read("audio/RUT-1/0")
        // An MP3 frame starts with the sync byte 0xFF, so this checks that real audio arrived and
        // not a short error body.
        assertTrue(mp3[0] == 0xFF.toByte() && mp3.size > 1000)
        for (ch in 1..6) {
            // The main looper is moved on one second before each of the six reads of GEN-1 to
            // GEN-6.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            read("audio/GEN-$ch/0")
        }
        val kept = File(app.cacheDir, "maclink/audio").list()!!.sorted()
        // Seven distinct recordings have been read at this point. Only the six GEN files remain,
        // so RUT-1, which was read first, is the one dropped.
        assertEquals((1..6).map { "GEN-$it.mp3" }, kept)
        assertEquals(6.0, json("item/GEN-6").getDouble("duration"), 0.1)

        // A move forward in time moves the place, and the paused player with it.
        audio.play("RUT", 1, 1, 1f)
        TestAudio.until { audio.state.value.playing }
        audio.player.pause()
        TestAudio.until { !audio.state.value.playing }
        val moves = MacLink.moves.value
        // The move is stamped a minute after the current clock, so it is newer than the place set
        // above.
        val at = System.currentTimeMillis() + 60_000
        assertTrue(progress("""{"id": "RUT-2", "position": 4.0, "at": $at}""").getBoolean("ok"))
        assertEquals(listOf("RUT", 2, 16), settings.values.value.let { listOf(it.book, it.chapter, it.verse) })
        assertEquals(2 to 16, audio.state.value.let { it.chapter to it.verse })
        assertFalse(audio.player.playWhenReady)
        // The player's position is in milliseconds, so 4000 matches the 4.0 seconds sent.
        TestAudio.until { audio.player.currentPosition == 4000L }
        // One accepted move raises the counter by exactly one.
        assertEquals(moves + 1, MacLink.moves.value)
        // The same move again is older than the place.
        assertEquals("older", progress("""{"id": "RUT-2", "position": 4.0, "at": $at}""").getString("error"))
    }

    companion object {
        private lateinit var server: HttpServer

        @BeforeClass @JvmStatic
        fun stubs() {
            // The stub server starts once for the class, before the first test.
            server = stubs.Stubs.start()
        }

        @AfterClass @JvmStatic
        fun close() = server.stop(0)
    }
}
