/*
 * Wraps each of the eight shared lambda instances in a ComposableLambdaImpl once, at class
 * initialization, so every use reads the same static field.
 */
package app.kompakt.bible.read;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$ReaderScreenKt {
	public static final ComposableLambdaImpl lambda_1;
	public static final ComposableLambdaImpl lambda_2;
	public static final ComposableLambdaImpl lambda_3;
	public static final ComposableLambdaImpl lambda_4;
	public static final ComposableLambdaImpl lambda_5;
	public static final ComposableLambdaImpl lambda_6;
	public static final ComposableLambdaImpl lambda_7;
	public static final ComposableLambdaImpl lambda_8;

	static {
		// lambda_n wraps INSTANCE$(n-1), so lambda_1 through lambda_4 all draw BibleGlyph,
		// lambda_5 the text glyph, lambda_6 pencil, lambda_7 copy and lambda_8 share; each gets
		// its own first argument and false as the third.
		lambda_1 = lambda( 1412635815, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE,
				false );
		lambda_2 = lambda( -300368480, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$1,
				false );
		lambda_3 = lambda( -8973257, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$2,
				false );
		lambda_4 = lambda( -294155694, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$3,
				false );
		lambda_5 = lambda( -1726543381, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$4,
				false );
		lambda_6 = lambda( -204004809, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$5,
				false );
		lambda_7 = lambda( -321641578, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$6,
				false );
		lambda_8 = lambda( -439278347, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$7,
				false );
	}

	// The runtime's ComposableLambdaImpl takes the key, whether the lambda is tracked, then its body.
	private static ComposableLambdaImpl lambda( int key, Object block, boolean tracked ) {
		return new ComposableLambdaImpl( key, tracked, block );
	}
}
