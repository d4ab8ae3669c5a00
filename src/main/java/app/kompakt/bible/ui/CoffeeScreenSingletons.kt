/*
 * Wraps two shared composable bodies from CommonLambda1 once, as top-level ComposableLambda values
 * that callers reuse.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

internal val coffeeLambda1 = composableLambdaInstance(-1777258176, false, CommonLambdaComposable.Lambda1)

internal val coffeeLambda2 = composableLambdaInstance(-93098744, false, CommonLambdaComposable.Lambda2)
