/*
 * Holds every argument of one PagedLazyColumn call, so the Compose runtime can call it again with
 * a fresh composer when that scope has to recompose.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.kompakt.bible.compose

// Restarts PagedLazyColumn with the arguments it was first called with.
@Suppress("UNCHECKED_CAST")
class PagedLazyColumnRestart(
    private val modifier: Modifier,
    private val state: LazyListState,
    private val onUserPage: () -> Any?,
    private val topPadding: Float,
    private val home: Int?,
    private val hideCutRow: Boolean,
    private val sizes: Map<Int, Int>,
    private val bar: Boolean,
    private val bottomPadding: Float,
    private val content: (Any?) -> Any?,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer, Int, Unit> {
    /** The runtime's flags argument is ignored. */
    override fun invoke(composer: Composer, flags: Int) {
        composer.compose { PagedLazyColumn(
            modifier,
            state,
            onUserPage as () -> Unit,
            Dp(topPadding),
            home,
            hideCutRow,
            sizes,
            bar,
            Dp(bottomPadding),
            content as LazyListScope.() -> Unit,
        ) }
    }
}
