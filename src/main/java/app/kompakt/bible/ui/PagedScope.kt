/*
 * Collects content rows in the order they are added, giving each one a key.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda

/**
 * Collects rows added through [item]; a row without a key is keyed by its position.
 */
class PagedScope {
    val rows = ArrayList<Row>()

    fun item(
        key: Any? = null,
        content: @Composable () -> Unit,
    ) {
        // A null key becomes the row's index at insertion, so a keyless first row gets
        // "position:0".
        rows.add(Row(key ?: "position:${rows.size}", content))
    }

    /** Adds a row whose content comes as a ComposableLambda, as the screen pieces hand it on. */
    @Suppress("UNCHECKED_CAST")
    fun item(key: Any? = null, content: ComposableLambda) = item(key, content as @Composable () -> Unit)

    data class Row(
        val key: Any,
        val content: @Composable () -> Unit,
    )
}
