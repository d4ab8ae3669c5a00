/*
 * A titled screen of rows that turn a page at a time.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The header with [title], a way back and [trailing] actions, over a [PagedColumn] of [content]. */
@Composable
fun Page(
    title: String,
    nav: Nav,
    trailing: @Composable () -> Unit = {},
    compact: Boolean = false,
    scrollTo: Any? = null,
    content: PagedScope.() -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        Header(title, { nav.back() }, compact, trailing)
        PagedColumn(Modifier.fillMaxWidth().weight(1f), scrollTo, content = content)
    }
}

/** Gives the rows under [keys], all of them when none are named, the margin that the other pages' rows have. */
fun PagedScope.margin(keys: Collection<Any> = rows.map { it.key }) =
    rows.replaceAll { row -> if (row.key in keys) row.copy { Box(Modifier.padding(horizontal = Space.Margin)) { row.content() } } else row }
