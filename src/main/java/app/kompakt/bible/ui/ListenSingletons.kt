/*
 * Wraps eight CommonLambda1 bodies as ComposableLambda values, created once at load with tracking
 * off and shared by every caller.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The bodies follow in order from instance20 to instance27, one per holder; any added holder needs
 * a key not already used here.
 */
internal val listenLambda1 = composableLambdaInstance(216310050, false, CommonLambdaComposable.Lambda20)

internal val listenLambda2 = composableLambdaInstance(488351321, false, CommonLambdaComposable.Lambda21)

internal val listenLambda3 = composableLambdaInstance(-1937049626, false, CommonLambdaComposable.Lambda22)

internal val listenLambda4 = composableLambdaInstance(1015094494, false, CommonLambdaComposable.Lambda23)

internal val listenLambda5 = composableLambdaInstance(1236992615, false, CommonLambdaComposable.Lambda24)

internal val listenLambda6 = composableLambdaInstance(-1462255970, false, CommonLambdaComposable.Lambda25)

internal val listenLambda7 = composableLambdaInstance(-243976353, false, CommonLambdaComposable.Lambda26)

internal val listenLambda8 = composableLambdaInstance(974303264, false, CommonLambdaComposable.Lambda27)
