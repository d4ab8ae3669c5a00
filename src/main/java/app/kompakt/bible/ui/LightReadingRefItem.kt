/*
 * Builds a centered, clickable lazy-list item that shows a passage's words, a bold label and a
 * flourish below them. Tapping it runs lightReadingClick for the given ref. The font comes from
 * the shared settings, but the sizes are fixed.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Settings

/**
 * Returns a lambda instead of drawing directly, so the caller can pass it as a lazy-list item. The
 * click handler is remembered per nav and ref, so it is rebuilt only when either changes.
 * Indication is null, so a tap shows no ripple.
 */
internal fun LightReadingRefItem(
    nav: Nav,
    ref: Ref,
    words: String,
    label: String,
    settings: MutableState<Settings.Values>,
): @Composable LazyItemScope.() -> Unit = {
    val source = remember { MutableInteractionSource() }
    val click = remember(nav, ref) { lightReadingClick(nav, ref) }
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(interactionSource = source, indication = null, role = Role.Button, onClick = click)
            .padding(top = 6.dp, bottom = 16.dp),
        Arrangement.Top,
        Alignment.CenterHorizontally
    ) {
        // Reads settings.value during composition, so a font change recomposes this item, while
        // size and line height stay at 23 and 32 sp.
        Text(
            words,
            style = MaterialTheme.typography.bodyLarge,
            fontFamily = Fonts.of(settings.value.font),
            fontSize = 23.sp,
            lineHeight = 32.sp,
            textAlign = TextAlign.Center
        )
        Text(
            label,
            Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, fontSize = 17.sp
        )
        // The flourish closes the item below the label, with 16 dp of space above it.
        Flourish(Modifier.padding(top = 16.dp))
    }
}
