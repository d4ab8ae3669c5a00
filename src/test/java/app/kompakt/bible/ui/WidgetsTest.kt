/*
 * Tests the shared widgets and the ThemeMMD theme on their own, with no activity of the app. Each
 * test sets its content inside ThemeMMD, captures values in local variables or Compose state,
 * clicks nodes found by text or content description, then checks the semantics and the captured
 * values.
 */
package app.kompakt.bible.ui

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.kompakt.bible.data.ReadingFont
import com.calralin.mmd.ThemeMMD
import com.calralin.mmd.components.text.TextMMD
import com.calralin.mmd.eInkTypography
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// Widgets need no app of their own: a plain Application hosts them.
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class WidgetsTest {

    @get:Rule
    val rule = createComposeRule()

    @Test
    fun theThemeIsBlackOnWhiteInLatoWithNoRipples() {
        // Starts as Unit, not null, so assertNull proves the composition wrote null from
        // LocalRippleConfiguration.
        var ripple: Any? = Unit
        var family: Any? = null
        var paper = Color.Unspecified
        rule.setContent {
            ThemeMMD {
                ripple = LocalRippleConfiguration.current
                family = MaterialTheme.typography.titleMedium.fontFamily
                paper = MaterialTheme.colorScheme.background
                // Composing a text proves the themed content actually rendered before the captured
                // values are checked.
                TextMMD("In the beginning", style = MaterialTheme.typography.bodyLarge)
            }
        }
        rule.onNodeWithText("In the beginning").assertExists()
        assertNull(ripple)
        assertEquals(eInkTypography.titleMedium.fontFamily, family)
        // The theme's background must be plain white.
        assertEquals(Color.White, paper)
    }

    @Test
    fun rowsAndChoicesShowTheirState() {
        // These are Compose state, so each click's change recomposes the rows and their new state
        // can be asserted.
        var dark by mutableStateOf(false)
        var font by mutableStateOf(ReadingFont.Sans)
        var whole by mutableStateOf(false)
        rule.setContent {
            ThemeMMD {
                Column {
                    SettingRow("Dark", checked = dark, onClick = { dark = !dark })
                    // The rows are labelled with ReadingFont labels; the clicks below find Serif
                    // as "Literata" and Sans as "Lato".
                    for (f in listOf(ReadingFont.Sans, ReadingFont.Serif)) RadioRow(f.label, font == f, Fonts.of(f)) { font = f }
                    // The click only ever sets the choice to true, so it is selected after one
                    // click.
                    Choice("Whole Bible", whole) { whole = true }
                    InfoRow("Name", "Berean Standard Bible")
                }
            }
        }
        rule.onNodeWithText("Dark").performClick()
        // A single click from false must leave the row's toggle state On.
        rule.onNodeWithText("Dark").assert(SemanticsMatcher.expectValue(SemanticsProperties.ToggleableState, ToggleableState.On))
        rule.onNodeWithText("Literata").performClick()
        rule.onNodeWithText("Literata").assertIsSelected()
        rule.onNodeWithText("Lato").assertIsNotSelected()
        rule.onNodeWithText("Whole Bible").performClick()
        rule.onNodeWithText("Whole Bible").assertIsSelected()
        rule.onNodeWithText("Berean Standard Bible").assertExists()
        assertEquals(ReadingFont.Serif, font)
    }

    @Test
    fun glyphKeysAreFoundByTheirWordsAndDrawAtTheirSize() {
        // Counts clicks on the key; exactly one is expected after one click.
        var steps by mutableIntStateOf(0)
        var done by mutableStateOf(false)
        rule.setContent {
            ThemeMMD {
                Column {
                    // The key shows only an icon, so it is found by its content description, "Next
                    // verse".
                    Key("Next verse", { steps++ }) { StepIcon(28.dp, true) }
                    CheckButton("Done") { done = true }
                    Box(Modifier.testTag("pencil")) { PencilGlyph(30.dp) }
                    Box(Modifier.testTag("book")) { SmallBookGlyph() }
                }
            }
        }
        rule.onNodeWithContentDescription("Next verse").performClick()
        rule.onNodeWithContentDescription("Done").performClick()
        // The pencil is drawn at the 30 dp it is given, in both directions.
        rule.onNodeWithTag("pencil").assertWidthIsEqualTo(30.dp).assertHeightIsEqualTo(30.dp)
        // Given no size, the book glyph is drawn 24 dp wide.
        rule.onNodeWithTag("book").assertWidthIsEqualTo(24.dp)
        assertEquals(1, steps)
        assertEquals(true, done)
    }
}
