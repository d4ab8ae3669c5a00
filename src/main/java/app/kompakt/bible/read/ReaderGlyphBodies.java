/*
 * Provides the bodies of eight composable lambdas in a single class: the static initializer makes
 * one instance per classId from 0 to 7, and invoke branches on that id to draw a glyph. Ids 0 to 3
 * draw the same BibleGlyph, while 4 to 7 draw text, pencil, copy and share glyphs; every branch
 * returns Unit.
 */
package app.kompakt.bible.read;

import androidx.compose.runtime.Composer;

import app.kompakt.bible.ui.GlyphsKt;
import app.kompakt.bible.ui.IconGlyphsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReaderGlyphBodies implements Function2 {
	public static final ReaderGlyphBodies BIBLE;
	public static final ReaderGlyphBodies BIBLE_2;
	public static final ReaderGlyphBodies BIBLE_3;
	public static final ReaderGlyphBodies BIBLE_4;
	public static final ReaderGlyphBodies TEXT;
	public static final ReaderGlyphBodies PENCIL;
	public static final ReaderGlyphBodies COPY;
	public static final ReaderGlyphBodies SHARE;
	/**
	 * Fixed at construction; it is the only state, so every instance with the same id behaves
	 * identically.
	 */
	public final int classId;

	public ReaderGlyphBodies( int classId ) {
		this.classId = classId;
	}

	// Each instance draws one glyph, unless the composer can skip this group.
	@Override
	public final Object invoke( Object composer, Object changed ) {
		// composer must be a Composer and changed a Number, or the casts throw
		// ClassCastException.
		switch ( classId ) {
			case 0: {
				Composer comp = ( Composer ) composer;
				// Skips only when the low two bits of changed equal 2 and the composer is
				// skipping; for example changed 6 gives 6 & 3 = 2 and may skip, while changed 1
				// gives 1 and always draws.
				if ( ( ( ( Number ) changed ).intValue() & 3 ) != 2 || !comp.getSkipping() ) {
					GlyphsKt.BibleGlyph_kHDZbjc( 0F, comp, 0, 1 );
				} else {
					comp.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
			case 1: {
				Composer comp = ( Composer ) composer;
				if ( ( ( ( Number ) changed ).intValue() & 3 ) != 2 || !comp.getSkipping() ) {
					GlyphsKt.BibleGlyph_kHDZbjc( 0F, comp, 0, 1 );
				} else {
					comp.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
			case 2: {
				Composer comp = ( Composer ) composer;
				if ( ( ( ( Number ) changed ).intValue() & 3 ) != 2 || !comp.getSkipping() ) {
					GlyphsKt.BibleGlyph_kHDZbjc( 0F, comp, 0, 1 );
				} else {
					comp.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
			case 3: {
				Composer comp = ( Composer ) composer;
				if ( ( ( ( Number ) changed ).intValue() & 3 ) != 2 || !comp.getSkipping() ) {
					GlyphsKt.BibleGlyph_kHDZbjc( 0F, comp, 0, 1 );
				} else {
					comp.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
			case 4: {
				Composer comp = ( Composer ) composer;
				if ( ( ( ( Number ) changed ).intValue() & 3 ) != 2 || !comp.getSkipping() ) {
					// Unlike the other branches, this call passes 26 and 6 and no float.
					GlyphsKt.TextGlyph_kHDZbjc( 26, comp, 6 );
				} else {
					comp.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
			case 5: {
				Composer comp = ( Composer ) composer;
				if ( ( ( ( Number ) changed ).intValue() & 3 ) != 2 || !comp.getSkipping() ) {
					GlyphsKt.PencilGlyph_kHDZbjc( 0F, comp, 0, 1 );
				} else {
					comp.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
			case 6: {
				Composer comp = ( Composer ) composer;
				if ( ( ( ( Number ) changed ).intValue() & 3 ) != 2 || !comp.getSkipping() ) {
					// Copy and share glyphs take one fewer argument than the Bible and pencil
					// glyph calls.
					IconGlyphsKt.CopyGlyph_kHDZbjc( 24F, comp, 0 );
				} else {
					comp.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
			// Any id other than 0 to 6, including 7 from SHARE, lands here and draws the
			// share glyph.
			default: {
				Composer comp = ( Composer ) composer;
				if ( ( ( ( Number ) changed ).intValue() & 3 ) != 2 || !comp.getSkipping() ) {
					GlyphsKt.ShareGlyph_kHDZbjc( 24F, comp, 0 );
				} else {
					comp.skipToGroupEnd();
				}
				return Unit.INSTANCE;
			}
		}
	}

	static {
		// Ids run 0 to 7 in field order: BIBLE has 0, BIBLE_n has n - 1, then TEXT 4 to SHARE 7.
		BIBLE = new ReaderGlyphBodies(
				0 );
		BIBLE_2 = new ReaderGlyphBodies(
				1 );
		BIBLE_3 = new ReaderGlyphBodies(
				2 );
		BIBLE_4 = new ReaderGlyphBodies(
				3 );
		TEXT = new ReaderGlyphBodies(
				4 );
		PENCIL = new ReaderGlyphBodies(
				5 );
		COPY = new ReaderGlyphBodies(
				6 );
		SHARE = new ReaderGlyphBodies(
				7 );
	}
}
