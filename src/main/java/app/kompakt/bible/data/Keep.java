/*
 * Stores loaded chapters by book and chapter number, each with the raw text it was parsed from.
 */
package app.kompakt.bible.data;

public interface Keep {
	Chapter get( String book, int chapter );

	void put( String book, int chapter, Chapter loaded, String raw );

	// Drops everything kept.
	void clear();
}
