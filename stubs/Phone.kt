/*
 * Plays the phone's part for the README's start command: with the stand-ins for the outside
 * servers up, Android (here Robolectric) starts the app as a launcher does, BibleApp and then
 * MainActivity, and what the screen shows is printed: the text of its semantics tree. Not a test:
 * its name keeps surefire from picking it up; the start command names it.
 */
package stubs

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.BibleApp
import app.kompakt.bible.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class Phone {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** Starts the app and prints its screen once the start has installed the translation read. */
    @Test
    fun start() {
        rule.waitUntil(30_000) { BibleApp.settings.values.value.translation in BibleApp.bibles.installed.value }
        Thread.sleep(500)
        rule.waitForIdle()
        println(rule.onRoot().printToString(Int.MAX_VALUE))
    }

    companion object {
        private var servers: HttpServer? = null

        @BeforeClass @JvmStatic
        fun up() { servers = Stubs.start() }

        @AfterClass @JvmStatic
        fun down() { servers?.stop(0) }
    }
}
