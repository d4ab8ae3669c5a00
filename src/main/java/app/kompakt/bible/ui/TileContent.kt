/*
 * Captures a tile's label, click handler, selection flag and content so Compose can later draw it
 * through Tile.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable

class TileContent(
    private val label: String,
    private val onClick: () -> Unit,
    private val selected: Boolean,
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Tile(label, onClick, selected, content)
    }
}
