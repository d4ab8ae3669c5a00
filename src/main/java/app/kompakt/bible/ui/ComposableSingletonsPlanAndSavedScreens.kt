/*
 * Holds fourteen composable lambdas as top-level static fields. Each wraps a shared lambda
 * instance from OnlineScreenLambda or SettingsScreensLambda in a ComposableLambdaImpl, once,
 * when the class loads. JvmName fixes the Java class name that holds these fields, and @JvmField
 * exposes each one as a plain static field with no getter.
 */
@file:JvmName("ComposableSingletons\$PlanAndSavedScreensKt")

package app.kompakt.bible.ui

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas kept as static singletons so each is created only once.

@JvmField
val lambda_1: ComposableLambda = composableLambdaInstance(-1879792438, false, OnlineScreenLambda.lambda19)

/**
 * Every integer key in this file is distinct, so no two wrappers share an identity.
 */
@JvmField
val lambda_2: ComposableLambda = composableLambdaInstance(557725097, false, OnlineScreenLambda.lambda25)

@JvmField
val lambda_3: ComposableLambda = composableLambdaInstance(1194763466, false, OnlineScreenLambda.lambda26)

@JvmField
val lambda_4: ComposableLambda = composableLambdaInstance(-459680098, false, OnlineScreenLambda.lambda27)

@JvmField
val lambda_5: ComposableLambda = composableLambdaInstance(-309281430, false, OnlineScreenLambda.lambda28)

@JvmField
val lambda_6: ComposableLambda = composableLambdaInstance(-182992681, false, OnlineScreenLambda.lambda29)

/**
 * Lambdas 7 to 9 take their bodies from SettingsScreensLambda rather than OnlineScreenLambda.
 */
@JvmField
val lambda_7: ComposableLambda = composableLambdaInstance(949950123, false, SettingsScreensLambda.`INSTANCE$1`)

@JvmField
val lambda_8: ComposableLambda = composableLambdaInstance(1921780806, false, SettingsScreensLambda.`INSTANCE$2`)

@JvmField
val lambda_9: ComposableLambda = composableLambdaInstance(1814721778, false, SettingsScreensLambda.`INSTANCE$3`)

/**
 * Lambdas 10 to 14 wrap lambda20 to lambda24, so the instance numbers do not follow the field
 * order.
 */
@JvmField
val lambda_10: ComposableLambda = composableLambdaInstance(338413807, false, OnlineScreenLambda.lambda20)

@JvmField
val lambda_11: ComposableLambda = composableLambdaInstance(533903003, false, OnlineScreenLambda.lambda21)

@JvmField
val lambda_12: ComposableLambda = composableLambdaInstance(46027982, false, OnlineScreenLambda.lambda22)

@JvmField
val lambda_13: ComposableLambda = composableLambdaInstance(241517178, false, OnlineScreenLambda.lambda23)

@JvmField
val lambda_14: ComposableLambda = composableLambdaInstance(-1495377988, false, OnlineScreenLambda.lambda24)
