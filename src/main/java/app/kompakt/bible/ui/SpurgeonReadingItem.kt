/*
 * Renders one italic paragraph of a Spurgeon reading. Font, size and spacing are read from the
 * settings state during composition, so a change to that state redraws the text.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.kompakt.bible.data.Daily
import app.kompakt.bible.data.Settings

/** One paragraph of a Spurgeon reading, shown as a lazy-list item in italics. */
internal class SpurgeonReadingItem(
    private val reading: Daily.Reading,
    private val settingsState: MutableState<Settings.Values>,
) {
    /**
     * index selects the paragraph in reading.text and must be a valid position in it.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Line height scales with text size: for example, 18 sp with a spacing factor of 1.5 gives
        // 27 sp. The colour is fixed to black whatever the theme.
        Text(
            text = italics(reading.text[index]),
            style = MaterialTheme.typography.bodyLarge.copy(color = Color.Black),
            fontFamily = Fonts.of(settingsState.value.font),
            fontSize = settingsState.value.textSize.sp,
            lineHeight = TextUnit(
                settingsState.value.textSize * settingsState.value.spacing.factor,
                TextUnitType.Sp
            ),
            modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp)
        )
    }
}
