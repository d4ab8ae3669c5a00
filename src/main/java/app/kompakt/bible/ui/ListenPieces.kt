/*
 * Wraps eight CommonLambdaComposable bodies as ComposableLambda values, created once at load with tracking
 * off and shared by every caller.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The bodies follow in order from backArrow to closeGlyph, one per holder; any added holder needs
 * a key not already used here.
 */
internal val listenSlowerIcon = composableLambdaInstance(216310050, false, CommonLambdaComposable.backArrow)

internal val listenFasterIcon = composableLambdaInstance(488351321, false, CommonLambdaComposable.forwardArrow)

internal val listenPreviousIcon = composableLambdaInstance(-1937049626, false, CommonLambdaComposable.stepBackIcon)

internal val listenNextIcon = composableLambdaInstance(1015094494, false, CommonLambdaComposable.stepForwardIcon)

internal val listenSpeedIcon = composableLambdaInstance(1236992615, false, CommonLambdaComposable.speedGlyph)

internal val listenTimerIcon = composableLambdaInstance(-1462255970, false, CommonLambdaComposable.timerGlyph)

internal val listenBooksIcon = composableLambdaInstance(-243976353, false, CommonLambdaComposable.bookGlyph)

internal val listenCloseIcon = composableLambdaInstance(974303264, false, CommonLambdaComposable.closeGlyph)
