package app.kompakt.bible.data

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class TopicsTest {
    init {
        DataApp()
    }

    @Test
    fun findsVersesAboutATopic() {
        val (names, refs) = Topics.about("verses about fear")!!
        assertEquals(listOf("fear"), names)
        assertEquals(listOf(Ref("ISA", 41, 10), Ref("2TI", 1, 7), Ref("PSA", 56, 3)), refs.take(3))
        assertEquals(8, refs.size)
    }

    @Test
    fun topicRules() {
        // Two-word names match their words in any order, and the topic naming the most words wins.
        assertEquals(listOf("eternal life"), Topics.find("life eternal")!!.first)
        assertEquals(listOf("eternal life"), Topics.find("verses about love and eternal life")!!.first)
        // Without asking for verses, the topics found must cover every word.
        assertNull(Topics.find("love and eternal life"))
        // A quoted phrase is a word search, and a query of other words names no topic.
        assertNull(Topics.find("\"fear\""))
        assertNull(Topics.find("fear of heights"))
        assertEquals("fear", Topics.wordsToFind("verses about fear"))
        assertEquals("fear not", Topics.wordsToFind("fear not"))
    }
}
