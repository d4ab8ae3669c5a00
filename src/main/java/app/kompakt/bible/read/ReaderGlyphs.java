/*
 * Wraps each of the eight shared lambda instances in a ComposableLambdaImpl once, at class
 * initialization, so every use reads the same static field.
 */
package app.kompakt.bible.read;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ReaderGlyphs {
	public static final ComposableLambdaImpl bibleGlyph;
	public static final ComposableLambdaImpl bibleGlyph2;
	public static final ComposableLambdaImpl bibleGlyph3;
	public static final ComposableLambdaImpl bibleGlyph4;
	public static final ComposableLambdaImpl textGlyph;
	public static final ComposableLambdaImpl pencilGlyph;
	public static final ComposableLambdaImpl copyGlyph;
	public static final ComposableLambdaImpl shareGlyph;

	static {
		// Each field wraps the body of the same name, so bibleGlyph through bibleGlyph4 all draw
		// BibleGlyph, textGlyph the text glyph, pencilGlyph pencil, copyGlyph copy and shareGlyph
		// share; each gets its own first argument and false as the third.
		bibleGlyph = lambda( 1412635815, ReaderGlyphBodies.BIBLE,
				false );
		bibleGlyph2 = lambda( -300368480, ReaderGlyphBodies.BIBLE_2,
				false );
		bibleGlyph3 = lambda( -8973257, ReaderGlyphBodies.BIBLE_3,
				false );
		bibleGlyph4 = lambda( -294155694, ReaderGlyphBodies.BIBLE_4,
				false );
		textGlyph = lambda( -1726543381, ReaderGlyphBodies.TEXT,
				false );
		pencilGlyph = lambda( -204004809, ReaderGlyphBodies.PENCIL,
				false );
		copyGlyph = lambda( -321641578, ReaderGlyphBodies.COPY,
				false );
		shareGlyph = lambda( -439278347, ReaderGlyphBodies.SHARE,
				false );
	}

	// The runtime's ComposableLambdaImpl takes the key, whether the lambda is tracked, then its body.
	private static ComposableLambdaImpl lambda( int key, Object block, boolean tracked ) {
		return new ComposableLambdaImpl( key, tracked, block );
	}
}
