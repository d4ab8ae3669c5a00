/*
 * Wraps twenty-one composable bodies as top-level ComposableLambda values that are created once at
 * load. Two come from the shared CommonLambdaComposable holder and the rest from OnlineScreenLambda. Each
 * is paired with its own integer group key and has tracking turned off, so callers reuse one
 * stable instance per body.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Shares CommonLambdaComposable with the other screens' holders and takes its Lambda28.
 */
internal val onlineLambda1 = composableLambdaInstance(919876953, false, CommonLambdaComposable.Lambda28)

internal val onlineLambda2 = composableLambdaInstance(1571677328, false, OnlineScreenLambda.lambda0)

/**
 * From here through onlineLambda9 the bodies are lambda12 to lambda18, so holder numbers do
 * not match instance numbers; when editing, follow the referenced instance.
 */
internal val onlineLambda3 = composableLambdaInstance(-907802479, false, OnlineScreenLambda.lambda12)

internal val onlineLambda4 = composableLambdaInstance(907685010, false, OnlineScreenLambda.lambda13)

internal val onlineLambda5 = composableLambdaInstance(-1571794797, false, OnlineScreenLambda.lambda14)

internal val onlineLambda6 = composableLambdaInstance(243692692, false, OnlineScreenLambda.lambda15)

internal val onlineLambda7 = composableLambdaInstance(2059180181, false, OnlineScreenLambda.lambda16)

internal val onlineLambda8 = composableLambdaInstance(-420299626, false, OnlineScreenLambda.lambda17)

internal val onlineLambda9 = composableLambdaInstance(1462208408, false, OnlineScreenLambda.lambda18)

/**
 * This is the second body drawn from CommonLambdaComposable, Lambda29, and it sits between the two
 * OnlineScreenLambda runs.
 */
internal val onlineLambda10 = composableLambdaInstance(-1338989695, false, CommonLambdaComposable.Lambda29)

/**
 * onlineLambda11 through onlineLambda21 map in order to lambda1 through lambda11 of
 * OnlineScreenLambda, while lambda0 belongs to onlineLambda2.
 */
internal val onlineLambda11 = composableLambdaInstance(-167781024, false, OnlineScreenLambda.lambda1)

internal val onlineLambda12 = composableLambdaInstance(1003427647, false, OnlineScreenLambda.lambda2)

internal val onlineLambda13 = composableLambdaInstance(-2120330978, false, OnlineScreenLambda.lambda3)

internal val onlineLambda14 = composableLambdaInstance(-949122307, false, OnlineScreenLambda.lambda4)

internal val onlineLambda15 = composableLambdaInstance(222086364, false, OnlineScreenLambda.lambda5)

internal val onlineLambda16 = composableLambdaInstance(1393295035, false, OnlineScreenLambda.lambda6)

internal val onlineLambda17 = composableLambdaInstance(-1730463590, false, OnlineScreenLambda.lambda7)

internal val onlineLambda18 = composableLambdaInstance(-559254919, false, OnlineScreenLambda.lambda8)

internal val onlineLambda19 = composableLambdaInstance(1939093311, false, OnlineScreenLambda.lambda9)

internal val onlineLambda20 = composableLambdaInstance(-1184665314, false, OnlineScreenLambda.lambda10)

internal val onlineLambda21 = composableLambdaInstance(-1100823948, false, OnlineScreenLambda.lambda11)
