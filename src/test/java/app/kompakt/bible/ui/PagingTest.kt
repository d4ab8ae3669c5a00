package app.kompakt.bible.ui

import android.app.Application
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.resources
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// A plain Application: these screens need nothing that BibleApp builds.
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PagingTest {

    @get:Rule
    val rule = createComposeRule()

    @Before
    fun strings() {
        // As BibleApp sets them at start.
        resources = ApplicationProvider.getApplicationContext<Context>().resources
    }

    // Thirty rows 60 dp high in a 400 dp window: six whole rows to a page.
    @Composable
    private fun Line(i: Int) = Text("Row $i", Modifier.height(60.dp))

    private fun top(i: Int) = rule.onNodeWithText("Row $i").getBoundsInRoot().top.value

    private fun turn(description: String) {
        rule.onNodeWithContentDescription(description).performClick()
        rule.waitForIdle()
    }

    @Test
    fun columnTurnsWholeRowsWithItsBar() {
        rule.setContent {
            Box(Modifier.size(300.dp, 400.dp)) { PagedColumn { for (i in 0 until 30) item("r$i") { Line(i) } } }
        }
        assertEquals(0f, top(0))
        turn("Next page")
        // Row 6, cut at the bottom of the first page, opens the second whole.
        assertEquals(0f, top(6))
        turn("Next page")
        assertEquals(0f, top(12))
        turn("Previous page")
        assertEquals(0f, top(6))
        turn("Previous page")
        assertEquals(0f, top(0))
    }

    @Test
    fun chapterGridLandsOnTheOpenRowAndComesBackToIt() {
        var picked = 0
        rule.setContent {
            Box(Modifier.size(300.dp, 400.dp)) {
                // As ChaptersScreen: 150 chapters, 103 open, so its row "r20" (101 to 105).
                PagedColumn(scrollTo = "r20", returnHome = true, content = numberGrid(150, null, null, { picked = it }, 103))
            }
        }
        // Rows are 64 dp high, the cells 3 dp into them. The row above the open one stays in sight.
        fun top(n: Int) = rule.onNodeWithText("$n").getBoundsInRoot().top.value
        assertEquals(3f, top(96))
        rule.onNodeWithText("104").performClick()
        assertEquals(104, picked)
        turn("Previous page")
        // The row cut by the top edge of the page before is shown whole.
        assertEquals(3f, top(61))
        rule.mainClock.advanceTimeBy(6_000)
        rule.waitForIdle()
        assertEquals(3f, top(96))
    }

    @Test
    fun lazyColumnTurnsWholeRowsWithItsBar() {
        rule.setContent {
            Box(Modifier.size(300.dp, 400.dp)) { PagedLazyColumn { items((0 until 30).toList()) { Line(it) } } }
        }
        assertEquals(0f, top(0))
        turn("Next page")
        assertEquals(0f, top(6))
        turn("Next page")
        assertEquals(0f, top(12))
        turn("Previous page")
        assertEquals(0f, top(6))
    }

    @Test
    fun pageStartsAndThePlaceOnTheBar() {
        val rows = (0 until 10).map { it * 100 to 100 }
        // A window of 250 holds two whole rows; the third starts the next page.
        assertEquals(listOf(0, 200, 400, 600, 800), pageStarts(rows, 250, 24))
        // A row taller than the window moves on by the window less the sliver.
        assertEquals(listOf(0, 226, 452, 600), pageStarts(listOf(0 to 600, 600 to 200), 250, 24))
        // All in sight: one page.
        assertEquals(listOf(0), pageStarts(listOf(0 to 100, 100 to 100), 250, 24))
        val starts = listOf(0, 200, 400)
        assertEquals(1f / 3 to 1f / 3, pagePlace(starts, 200))
        assertEquals(1.5f / 3 to 1f / 3, pagePlace(starts, 300))
        assertEquals(2f / 3 to 1f / 3, pagePlace(starts, 450))
    }
}
