/*
 * Builds four TextUnit values, stored as packed longs, once when the class initializes.
 */
package app.kompakt.bible.ui;

import androidx.compose.ui.unit.TextUnitKt;

// The app's type sizes, in sp.
public abstract class TypeValues
{
	public static final long Title;
	public static final long Label;
	public static final long Button;
	public static final long Small;
	static {
		Title = TextUnitKt.getSp( 26 );
		Label = TextUnitKt.getSp( 22 );
		// Same size as Label, 22 sp, but a separate constant.
		Button = TextUnitKt.getSp( 22 );
		Small = TextUnitKt.getSp( 19 );
	}
}
