/*
 * Keeps a chapter's number, blocks and notes as given, and computes its verse map once, on first
 * request.
 */
package app.kompakt.bible.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

// One chapter: its number, its text blocks and its notes. The verses are built lazily.
public final class Chapter {
	public final int number;
	public final List<Block> blocks;
	public final List<Footnote> notes;
	public final Lazy<Map<Integer, String>> lazyVerses;

	public Chapter( int number, List<Block> blocks, List<Footnote> notes ) {
		this.number = number;
		this.blocks = blocks;
		this.notes = notes;
		// The lambda gets this chapter, whose fields are already set.
		this.lazyVerses = LazyKt.lazy( () -> versesOf( this ) );
	}

	// Verse number to its plain text: a verse mark starts a verse, its text runs follow, paragraphs
	// are joined with a space, notes are left out, and text before the first verse belongs to none.
	private static Map<Integer, String> versesOf( Chapter chapter ) {
		Map<Integer, StringBuilder> texts = new LinkedHashMap<>();
		StringBuilder text = null;
		for ( Block block : chapter.blocks ) {
			if ( !( block instanceof Block.Para ) ) continue;
			boolean joined = false;
			for ( Span span : ( ( Block.Para ) block ).getSpans() ) {
				if ( span instanceof Span.Verse ) {
					text = texts.computeIfAbsent( ( ( Span.Verse ) span ).getNumber(), k -> new StringBuilder() );
					joined = true;
				} else if ( span instanceof Span.Text && text != null ) {
					if ( !joined && text.length() > 0 ) text.append( ' ' );
					text.append( ( ( Span.Text ) span ).getText() );
					joined = true;
				}
			}
		}
		Map<Integer, String> verses = new LinkedHashMap<>();
		texts.forEach( ( number, verse ) -> verses.put( number, verse.toString().trim() ) );
		return verses;
	}

	// The text of the verses [ref] names, or of the whole chapter for verse 0; null when it has none of them.
	public final String text( Ref ref ) {
		StringBuilder out = new StringBuilder();
		for ( Map.Entry<Integer, String> verse : getVerses().entrySet() ) {
			int number = verse.getKey();
			if ( ref.getVerse() > 0 && ( number < ref.getVerse() || number > Math.max( ref.getVerse(), ref.getEnd() ) ) ) continue;
			if ( out.length() > 0 ) out.append( ' ' );
			out.append( verse.getValue() );
		}
		return out.length() == 0 ? null : out.toString();
	}

	public final List<Footnote> getNotes() {
		return notes;
	}

	/**
	 * Computed on the first call, then reused.
	 */
	public final Map<Integer, String> getVerses() {
		return lazyVerses.getValue();
	}
}
