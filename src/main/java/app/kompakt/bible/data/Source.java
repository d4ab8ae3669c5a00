/*
 * Supplies chapter text and paged reference searches; search can also throw
 * UnsupportedEncodingException besides Failure.
 */
package app.kompakt.bible.data;

import java.io.UnsupportedEncodingException;
import java.util.List;

import kotlin.Pair;

public interface Source {
	String stamp();

	String chapter( String book, int chapter );

	// Looks up a reference, one page at a time; throws Failure when the lookup did not work.
	Pair<List<Bible.Hit>, Integer> search( String reference, int page ) throws Net.Failure, UnsupportedEncodingException;
}
