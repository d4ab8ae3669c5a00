/*
 * Wraps twenty-one composable bodies as top-level ComposableLambda values that are created once at
 * load. Two come from the shared CommonLambdaComposable holder and the rest from OnlineScreenLambda. Each
 * is paired with its own integer group key and has tracking turned off, so callers reuse one
 * stable instance per body.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Shares CommonLambdaComposable with the other screens' holders and takes its esvIntroNote.
 */
internal val esvIntro = composableLambdaInstance(919876953, false, CommonLambdaComposable.esvIntroNote)

internal val esvCodeHeading = composableLambdaInstance(1571677328, false, OnlineScreenLambda.lambda0)

/**
 * From here through apiIntro the bodies are lambda12 to lambda18: the ESV's steps and rows, then
 * API.Bible's introduction.
 */
internal val esvStep1 = composableLambdaInstance(-907802479, false, OnlineScreenLambda.lambda12)

internal val esvStep2 = composableLambdaInstance(907685010, false, OnlineScreenLambda.lambda13)

internal val esvStep3 = composableLambdaInstance(-1571794797, false, OnlineScreenLambda.lambda14)

internal val esvStep4 = composableLambdaInstance(243692692, false, OnlineScreenLambda.lambda15)

internal val esvKeptRow = composableLambdaInstance(2059180181, false, OnlineScreenLambda.lambda16)

internal val esvCopyrightRow = composableLambdaInstance(-420299626, false, OnlineScreenLambda.lambda17)

internal val apiIntro = composableLambdaInstance(1462208408, false, OnlineScreenLambda.lambda18)

/**
 * This is the second body drawn from CommonLambdaComposable, gettingCodeHeading, and it sits between the two
 * OnlineScreenLambda runs.
 */
internal val apiCodeHeading = composableLambdaInstance(-1338989695, false, CommonLambdaComposable.gettingCodeHeading)

/**
 * apiFormNote through apiNoneEnglishNote take lambda1 through lambda11 of OnlineScreenLambda in
 * order, while lambda0 belongs to esvCodeHeading.
 */
internal val apiFormNote = composableLambdaInstance(-167781024, false, OnlineScreenLambda.lambda1)

internal val apiStep1 = composableLambdaInstance(1003427647, false, OnlineScreenLambda.lambda2)

internal val apiStep2 = composableLambdaInstance(-2120330978, false, OnlineScreenLambda.lambda3)

internal val apiStep3 = composableLambdaInstance(-949122307, false, OnlineScreenLambda.lambda4)

internal val apiStep4 = composableLambdaInstance(222086364, false, OnlineScreenLambda.lambda5)

internal val apiStep5 = composableLambdaInstance(1393295035, false, OnlineScreenLambda.lambda6)

internal val apiStep6 = composableLambdaInstance(-1730463590, false, OnlineScreenLambda.lambda7)

internal val apiFreePlanRow = composableLambdaInstance(-559254919, false, OnlineScreenLambda.lambda8)

internal val apiOfflineRow = composableLambdaInstance(1939093311, false, OnlineScreenLambda.lambda9)

internal val apiPrivacyRow = composableLambdaInstance(-1184665314, false, OnlineScreenLambda.lambda10)

internal val apiNoneEnglishNote = composableLambdaInstance(-1100823948, false, OnlineScreenLambda.lambda11)
