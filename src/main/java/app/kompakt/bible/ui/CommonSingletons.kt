/*
 * Holds two ComposableLambda wrappers around CommonLambda1 bodies, built once at load and reused
 * on every composition.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

internal val commonLambda1 = composableLambdaInstance(-315386997, false, CommonLambdaComposable.Lambda0)

internal val commonLambda5 = composableLambdaInstance(-1108507569, false, CommonLambdaComposable.Lambda3)
