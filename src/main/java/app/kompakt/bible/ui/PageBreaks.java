/*
 * Each instance owns one SnapshotStateMap, empty at creation; its key and value types are not
 * fixed here.
 */
package app.kompakt.bible.ui;

import androidx.compose.runtime.snapshots.SnapshotStateMap;

// Extra page breaks, held in snapshot state so that readers of it recompose on change.
public final class PageBreaks {
	public final SnapshotStateMap extra = new SnapshotStateMap();
}
