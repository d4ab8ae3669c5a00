/*
 * Builds an indexed lazy-list item renderer for (ref, book, passage) triples, each drawn as a
 * left-aligned clickable column with the passage text above a bold book label. Passage font, size
 * and line height all come from the shared settings state, so changing a setting recomposes every
 * entry. A tap passes the entry's ref to lightReadingClick.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Settings

/**
 * Index 0 reads list[1] and index n reads list[n + 1], so the caller must offer at most list.size
 * - 1 items. An empty or one-entry list must show none, or the lookup throws
 * IndexOutOfBoundsException.
 */
internal fun LightReadingListItems(
    list: List<Triple<Ref, String, String>>,
    nav: Nav,
    settings: MutableState<Settings.Values>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    // The list's first entry is skipped here.
    val (ref, book, passage) = list[index + 1]
    val source = remember { MutableInteractionSource() }
    val click = remember(nav, ref) { lightReadingClick(nav, ref) }
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(interactionSource = source, indication = null, role = Role.Button, onClick = click)
            .padding(bottom = 16.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        // Line height scales the text size by the spacing factor: a text size of 18 with a factor
        // of 1.5 gives 27 sp.
        Text(
            passage,
            Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.bodyLarge,
            fontFamily = Fonts.of(settings.value.font),
            fontSize = settings.value.textSize.sp,
            lineHeight = (settings.value.textSize * settings.value.spacing.factor).sp
        )
        // The book label stays at a fixed 16 sp whatever the text-size setting.
        Text(book, Modifier.padding(top = 4.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, fontSize = 16.sp)
    }
}
