/*
 * Keeps a chapter's number, blocks and notes as given, and computes its verse map once, on first
 * request.
 */
package app.kompakt.bible.data;

import app.kompakt.bible.MacLink$$ExternalSyntheticLambda5;

import java.util.List;
import java.util.Map;

import kotlin.SynchronizedLazyImpl;
import kotlin.text.CharsKt;

// One chapter: its number, its text blocks and its notes. The verses are built lazily.
public final class Chapter {
	public final int number;
	public final List blocks;
	public final List notes;
	public final SynchronizedLazyImpl verses$delegate;

	public Chapter( int number, List blocks, List notes ) {
		this.number = number;
		this.blocks = blocks;
		this.notes = notes;
		// The lambda gets this chapter, whose fields are already set.
		this.verses$delegate = CharsKt.lazy( new MacLink$$ExternalSyntheticLambda5( 2,
				this ) );
	}

	public final List getNotes() {
		return notes;
	}

	/**
	 * Computed on the first call, then reused; the cast assumes the value is a Map.
	 */
	public final Map getVerses() {
		return ( Map ) verses$delegate.getValue();
	}
}
