/*
 * Shows one centred, italic label line in a lazy list item. When a translation is known, its name
 * is placed on a second line.
 */
package app.kompakt.bible.read

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.kompakt.bible.R
import app.kompakt.bible.data.Translation
import app.kompakt.bible.of

    class DailyLightSource(
    private val translation: Translation?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The text from R.string.home_daily_light_source is followed by a newline and
        // translation.name only when translation is non-null. When it is null, nothing is
        // appended.
        Text(
            text = of(R.string.home_daily_light_source) + if (translation != null) "\n" + translation.name else "",
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 18.dp),
            style = MaterialTheme.typography.labelMedium, fontStyle = FontStyle.Italic, textAlign = TextAlign.Center)
    }
}
