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

internal val esvCodeHeading = composableLambdaInstance(1571677328, false, OnlineScreenLambda.gettingCodeHeading)

/**
 * From here through apiIntro the bodies are esvStep1Note to apiIntroNote: the ESV's steps and
 * rows, then API.Bible's introduction.
 */
internal val esvStep1 = composableLambdaInstance(-907802479, false, OnlineScreenLambda.esvStep1Note)

internal val esvStep2 = composableLambdaInstance(907685010, false, OnlineScreenLambda.esvStep2Note)

internal val esvStep3 = composableLambdaInstance(-1571794797, false, OnlineScreenLambda.esvStep3Note)

internal val esvStep4 = composableLambdaInstance(243692692, false, OnlineScreenLambda.esvStep4Note)

internal val esvKeptRow = composableLambdaInstance(2059180181, false, OnlineScreenLambda.esvKeptRow)

internal val esvCopyrightRow = composableLambdaInstance(-420299626, false, OnlineScreenLambda.esvCopyrightRow)

internal val apiIntro = composableLambdaInstance(1462208408, false, OnlineScreenLambda.apiIntroNote)

/**
 * This is the second body drawn from CommonLambdaComposable, gettingCodeHeading, and it sits between the two
 * OnlineScreenLambda runs.
 */
internal val apiCodeHeading = composableLambdaInstance(-1338989695, false, CommonLambdaComposable.gettingCodeHeading)

/**
 * apiFormNote through apiNoneEnglishNote take the OnlineScreenLambda bodies of ids 1 to 11 in
 * order, while gettingCodeHeading, id 0, belongs to esvCodeHeading.
 */
internal val apiFormNote = composableLambdaInstance(-167781024, false, OnlineScreenLambda.apiFormNote)

internal val apiStep1 = composableLambdaInstance(1003427647, false, OnlineScreenLambda.apiStep1Note)

internal val apiStep2 = composableLambdaInstance(-2120330978, false, OnlineScreenLambda.apiStep2Note)

internal val apiStep3 = composableLambdaInstance(-949122307, false, OnlineScreenLambda.apiStep3Note)

internal val apiStep4 = composableLambdaInstance(222086364, false, OnlineScreenLambda.apiStep4Note)

internal val apiStep5 = composableLambdaInstance(1393295035, false, OnlineScreenLambda.apiStep5Note)

internal val apiStep6 = composableLambdaInstance(-1730463590, false, OnlineScreenLambda.apiStep6Note)

internal val apiFreePlanRow = composableLambdaInstance(-559254919, false, OnlineScreenLambda.apiFreePlanRow)

internal val apiOfflineRow = composableLambdaInstance(1939093311, false, OnlineScreenLambda.apiOfflineRow)

internal val apiPrivacyRow = composableLambdaInstance(-1184665314, false, OnlineScreenLambda.apiPrivacyRow)

internal val apiNoneEnglishNote = composableLambdaInstance(-1100823948, false, OnlineScreenLambda.apiNoneEnglishNote)
