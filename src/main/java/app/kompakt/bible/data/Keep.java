/*
 * Stores loaded chapters by book and chapter number, recording a stamp with each.
 */
package app.kompakt.bible.data;

public interface Keep {
	Chapter get( String book, int chapter );

	void put( String book, int chapter, Chapter loaded, String stamp );

	// Drops everything kept.
	void clear();
}
