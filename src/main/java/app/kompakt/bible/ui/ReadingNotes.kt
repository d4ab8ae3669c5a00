/*
 * Supplies fixed composable bodies for lazy list items and wraps them as reusable ComposableLambda
 * values. Each body gets its text through localizedString. That function reads Android Resources
 * when they are present and falls back to the bundled English table when resources is null, so
 * these items still show text in that case.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.resources

internal val noLightItem = composableLambdaInstance(-963499351, false, ReadingNotes.noLight)

internal val noReadingItem = composableLambdaInstance(-1300639227, false, ReadingNotes.noReading)

internal val readingSourceItem = composableLambdaInstance(8598114, false, ReadingNotes.readingSource)

// Uses the bundled English strings while no Resources are available.
private fun localizedString(id: Int): String {
    // Read once into a local so the null check and the getString call both see the same value.
    val res = resources
    return if (res == null) {
        // Maps the resource id to a name and the name to an English template; a missing template
        // falls back to an empty one before formatting.
        Words.English.format(Words.English.strings[Words.English.names[id]] ?: "")
    } else {
        res.getString(id)
    }
}

internal object ReadingNotes {
    val noLight: @Composable LazyItemScope.() -> Unit = {
        Note(localizedString(R.string.home_no_reading_today))
    }

    val noReading: @Composable LazyItemScope.() -> Unit = {
        Note(localizedString(R.string.home_no_reading_today))
    }

    val readingSource: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = localizedString(R.string.home_reading_source),
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
            fontStyle = FontStyle.Italic,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
