/*
 * Checks Daily's verse of the day, its morning and evening readings and tidy, and then walks a
 * whole year to make sure that every day's verse and passages have text in the bundled
 * translation.
 */
package app.kompakt.bible.data

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DailyTest {
    private val app = DataApp()
    private val daily = Daily(app.context)

    @Test
    fun givesTheDaysVerseAndReadings() {
        val day = LocalDate.of(2025, 3, 14)
        // The chosen day is day 73 of a year that is not a leap year (31 + 28 + 14), which matches
        // index 72 of VERSES.
        assertEquals(Canon.parse(Daily.VERSES[72]), Daily.verseOfDay(day))
        assertEquals(listOf(Daily.Passage("LUK", 19, listOf(10))), daily.passages(day, evening = false))
        assertEquals("John 10:11", daily.reading(day, evening = true)!!.ref)
        assertEquals("Two words.", Daily.tidy(" Two \n words. "))
    }

    @Test
    fun everyDayOfTheYearHasItsTextInTheBundledTranslation() {
        val bible = runBlocking { app.bibles.install("engbsb") }.let { app.bibles.bible("engbsb")!! }
        // 2024 is a leap year, so the loop checks all 366 days, the extra day included.
        var day = LocalDate.of(2024, 1, 1)
        while (day.year == 2024) {
            val verse = Daily.verseOfDay(day)
            assertTrue("$day $verse", bible.verse(verse.book, verse.chapter, verse.verse).isNotEmpty())
            for (evening in listOf(false, true)) {
                // Each passage names a book b, a chapter c and verse numbers v, and every one of
                // those verses must have text.
                for (p in daily.passages(day, evening)!!) assertTrue("$day $p", p.v.all { bible.verse(p.b, p.c, it).isNotEmpty() })
                assertTrue("$day", Canon.parse(daily.reading(day, evening)!!.ref) != null)
            }
            day = day.plusDays(1)
        }
    }
}
