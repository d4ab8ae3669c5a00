/*
 * Keeps two app-wide boolean snapshot states in static fields, so any composable reading them
 * recomposes when they change; full starts false and tracking starts true.
 */
package app.kompakt.bible.read;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

// Reading flags held once for the whole app: full, and tracking.
public abstract class Reading {
	public static final ParcelableSnapshotMutableState full$delegate;
	public static final ParcelableSnapshotMutableState tracking$delegate;
	static {
		Boolean initialValue;
		NeverEqualPolicy policy;
		initialValue = Boolean.FALSE;
		// Both states share this one policy object.
		policy = NeverEqualPolicy.INSTANCE$3;
		full$delegate = AnchoredGroupPath.mutableStateOf( initialValue, policy );
		tracking$delegate = AnchoredGroupPath.mutableStateOf( Boolean.TRUE, policy );
	}

	/**
	 * Unboxes the stored Boolean; only tracking has accessors here, and full is read through its
	 * field.
	 */
	public static boolean getTracking() {
		return ( ( Boolean ) tracking$delegate.getValue() ).booleanValue();
	}

	public static void setTracking( boolean value ) {
		tracking$delegate.setValue( Boolean.valueOf( value ) );
	}
}
