/*
 * Collects content rows in the order they are added, giving each one a key.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable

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

    data class Row(
        val key: Any,
        val content: @Composable () -> Unit,
    )
}
