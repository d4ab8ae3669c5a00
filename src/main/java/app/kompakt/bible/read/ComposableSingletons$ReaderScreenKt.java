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
		lambda_1 = new ComposableLambdaImpl( 1412635815, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE,
				false );
		lambda_2 = new ComposableLambdaImpl( -300368480, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$1,
				false );
		lambda_3 = new ComposableLambdaImpl( -8973257, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$2,
				false );
		lambda_4 = new ComposableLambdaImpl( -294155694, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$3,
				false );
		lambda_5 = new ComposableLambdaImpl( -1726543381, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$4,
				false );
		lambda_6 = new ComposableLambdaImpl( -204004809, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$5,
				false );
		lambda_7 = new ComposableLambdaImpl( -321641578, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$6,
				false );
		lambda_8 = new ComposableLambdaImpl( -439278347, ComposableSingletons$ReaderScreenKt$lambda_1$1.INSTANCE$7,
				false );
	}
}
