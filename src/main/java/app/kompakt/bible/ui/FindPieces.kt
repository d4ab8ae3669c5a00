/*
 * Builds three ComposableLambda wrappers around CommonLambdaComposable bodies once at load; each integer is
 * the group key that the runtime uses to tell the wrappers apart.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

internal val findSearchIcon = composableLambdaInstance(1275214876, false, CommonLambdaComposable.searchGlyph)

internal val findBookIcon = composableLambdaInstance(-357553937, false, CommonLambdaComposable.bigBookGlyph)

internal val findBigSearchIcon = composableLambdaInstance(-1434482458, false, CommonLambdaComposable.bigSearchGlyph)
