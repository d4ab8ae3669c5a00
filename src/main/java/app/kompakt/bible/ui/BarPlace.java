/*
 * Value class for a bar's start and span plus two flags, with equality, hashing and text built
 * from all four fields.
 */
package app.kompakt.bible.ui;

public final class BarPlace {
	public final float start;
	public final float span;
	public final boolean canBack;
	public final boolean more;

	public BarPlace( float start, float span, boolean canBack, boolean more ) {
		this.start = start;
		this.span = span;
		this.canBack = canBack;
		this.more = more;
	}

	@Override
	public final boolean equals( Object obj ) {
		if ( this == obj ) return true;
		if ( !( obj instanceof BarPlace ) ) return false;
		BarPlace other = ( BarPlace ) obj;
		// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
		if ( Float.compare( start, other.start ) != 0 ) return false;
		if ( Float.compare( span, other.span ) != 0 ) return false;
		if ( canBack != other.canBack ) return false;
		return more == other.more;
	}

	@Override
	public final int hashCode() {
		// The hash of start times 31 seeds the result; span and canBack are folded in the same way, then
		// the hash of more is added.
		int result = Float.hashCode( start ) * 31;
		int combined = ( ( result + Float.hashCode( span ) ) * 31 + Boolean.hashCode( canBack ) ) * 31;
		return Boolean.hashCode( more ) + combined;
	}

	@Override
	public final String toString() {
		return "BarPlace(start=" + start + ", span=" + span + ", canBack="
				+ this.canBack + ", more=" + this.more + ")";
	}
}
