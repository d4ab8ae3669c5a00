/*
 * Plain float constants assigned once in the static initializer, in an order some of them depend
 * on.
 */
package app.kompakt.bible.ui;

// The spacing and sizes the screens share.
public abstract class SpaceValues
{
	public static final float BackSlot;
	public static final float DividerEnd;
	public static final float GutterEnd;
	public static final float Header;
	public static final float Rule;
	public static final float IconColumn;
	public static final float Section;
	public static final float PageSliver;
	public static final float Margin;
	public static final float RowPad;
	static {
		Margin = 16;
		Header = 64;
		Rule = 3;
		// Copies Header, 64, so Header must be assigned first; IconColumn below copies this in
		// turn and is also 64.
		BackSlot = Header;
		RowPad = 14;
		IconColumn = BackSlot;
		DividerEnd = 8;
		Section = 28;
		PageSliver = 24;
		GutterEnd = 4;
	}
}
