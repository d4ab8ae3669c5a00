/*
 * A titled screen of rows that turn a page at a time.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
