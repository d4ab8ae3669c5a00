/*
 * Mutable holder of three nullable Boolean flags, null until set, plus two ints.
 */
package app.kompakt.bible.ui;

public final class BarChoice {
	public Boolean gave;
	public Boolean decided;
	public int w;
	public int h;
	public Boolean putRight;
}
