/*
 * Holds two ComposableLambda wrappers around CommonLambdaComposable bodies, built once at load and reused
 * on every composition.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

internal val noContent = composableLambdaInstance(-315386997, false, CommonLambdaComposable.empty)

internal val goldSquare = composableLambdaInstance(-1108507569, false, CommonLambdaComposable.goldFramedSquare)
