/*
 * Checks the reading plans: which readings a given day has, how PlanStore saves marked days, and,
 * for every plan, that its days cover each chapter of its tracks exactly once and in order.
 */
package app.kompakt.bible.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PlansTest {

    @Test
    fun aPlanGivesEachDayItsReadingsAndKeepsProgress() {
        val psalms = Plan.byId("psalms")!!
        assertEquals(listOf(Reading("PSA", 1, 5)), psalms.day(1))
        // The psalms plan reads five psalms a day, so day 30 ends with Psalm 150.
        assertEquals(listOf(Reading("PSA", 146, 150)), psalms.day(30))
        assertEquals(listOf(Reading("GEN", 1, 3), Reading("MAT", 1, 1)), Plan.byId("year2")!!.day(1))

        val context = ApplicationProvider.getApplicationContext<Application>()
        val store = PlanStore(context)
        store.start("psalms")
        store.mark(1, "psalms", true)
        store.mark(2, "psalms", true)
        store.mark(1, "psalms", false)
        // A new PlanStore reads back the saved progress: day 1 was marked and then unmarked, so
        // only day 2 is done, and next gives the first day not yet done, which is 1.
        val again = PlanStore(context).progress("psalms")!!
        assertEquals(setOf(2), again.done)
        assertEquals(1, again.next(psalms))
    }

    @Test
    fun everyPlanReadsEachOfItsChaptersOnceInOrderAndEveryDaySomething() {
        for (plan in Plan.list) {
            val days = (1..plan.days).map { plan.day(it) }
            assertTrue(plan.id, days.all { it.isNotEmpty() })
            val read = days.flatten().flatMap { r -> (r.from..r.to).map { r.book to it } }
            val want = plan.tracks.map { track -> track.flatMap { code -> (1..Canon.book(code)!!.chapters).map { code to it } } }
            // Sorting by book order times 1000 plus chapter compares the two lists as collections,
            // so a chapter missed or read twice fails; chapters stay below 1000.
            assertEquals(plan.id, want.flatten().sortedBy { Canon.order(it.first) * 1000 + it.second }, read.sortedBy { Canon.order(it.first) * 1000 + it.second })
            // Within each track, the chapters must be read in the same order as the track lists
            // them.
            for (track in want) assertEquals(plan.id, track, read.filter { it in track })
        }
    }
}
