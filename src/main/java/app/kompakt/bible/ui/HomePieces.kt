/*
 * Wraps five CommonLambdaComposable bodies as top-level ComposableLambda values. Each is created once, with
 * its own group key and tracking turned off, and callers use these values rather than the bodies
 * directly.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

internal val homeLambda1 = composableLambdaInstance(-725116139, false, CommonLambdaComposable.homeEmpty)

internal val homeLambda2 = composableLambdaInstance(-941626334, false, CommonLambdaComposable.homeSearchGlyph)

internal val homeLambda3 = composableLambdaInstance(1482104467, false, CommonLambdaComposable.speakerGlyph)

internal val homeLambda4 = composableLambdaInstance(1806860746, false, CommonLambdaComposable.planGlyph)

internal val homeLambda5 = composableLambdaInstance(-1304862189, false, CommonLambdaComposable.otherPlanGlyph)
