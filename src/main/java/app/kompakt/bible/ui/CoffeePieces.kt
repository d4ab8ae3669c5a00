/*
 * Wraps two shared composable bodies from CommonLambdaComposable once, as top-level ComposableLambda values
 * that callers reuse.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

internal val coffeeNote = composableLambdaInstance(-1777258176, false, CommonLambdaComposable.coffeeBodyNote)

internal val coffeeScanNote = composableLambdaInstance(-93098744, false, CommonLambdaComposable.coffeeScanNote)
