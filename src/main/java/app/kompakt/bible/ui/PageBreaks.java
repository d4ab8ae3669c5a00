/*
 * Each instance owns one SnapshotStateMap, empty at creation, of extra breaks as (top, height)
 * pairs in the column's coordinates.
 */
package app.kompakt.bible.ui;

import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.layout.LayoutCoordinates;
import java.util.List;
import kotlin.Pair;

// Extra page breaks, held in snapshot state so that readers of it recompose on change.
public final class PageBreaks {
	public final SnapshotStateMap<Object, List<Pair<Integer, Integer>>> extra = new SnapshotStateMap<>();
	// Where the column was last placed, so that rows can give their breaks in its coordinates.
	public LayoutCoordinates coordinates;
}
