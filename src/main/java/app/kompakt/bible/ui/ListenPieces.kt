/*
 * Wraps eight CommonLambdaComposable bodies as ComposableLambda values, created once at load with tracking
 * off and shared by every caller.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The bodies follow in order from Lambda20 to Lambda27, one per holder; any added holder needs
 * a key not already used here.
 */
internal val listenSlowerIcon = composableLambdaInstance(216310050, false, CommonLambdaComposable.Lambda20)

internal val listenFasterIcon = composableLambdaInstance(488351321, false, CommonLambdaComposable.Lambda21)

internal val listenPreviousIcon = composableLambdaInstance(-1937049626, false, CommonLambdaComposable.Lambda22)

internal val listenNextIcon = composableLambdaInstance(1015094494, false, CommonLambdaComposable.Lambda23)

internal val listenSpeedIcon = composableLambdaInstance(1236992615, false, CommonLambdaComposable.Lambda24)

internal val listenTimerIcon = composableLambdaInstance(-1462255970, false, CommonLambdaComposable.Lambda25)

internal val listenBooksIcon = composableLambdaInstance(-243976353, false, CommonLambdaComposable.Lambda26)

internal val listenCloseIcon = composableLambdaInstance(974303264, false, CommonLambdaComposable.Lambda27)
