/*
 * Holds fourteen composable lambdas as top-level static fields. Each wraps a shared lambda
 * instance from OnlineScreensLambda2 or SettingsScreensLambda1 in a ComposableLambdaImpl, once,
 * when the class loads. JvmName fixes the Java class name that holds these fields, and @JvmField
 * exposes each one as a plain static field with no getter.
 */
@file:JvmName("ComposableSingletons\$PlanAndSavedScreensKt")

package app.kompakt.bible.ui

import androidx.compose.runtime.internal.ComposableLambdaImpl

// Composable lambdas kept as static singletons so each is created only once.

@JvmField
val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(-1879792438, OnlineScreensLambda2.INSTANCE19, false)

/**
 * Every integer key in this file is distinct, so no two wrappers share an identity.
 */
@JvmField
val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(557725097, OnlineScreensLambda2.INSTANCE25, false)

@JvmField
val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(1194763466, OnlineScreensLambda2.INSTANCE26, false)

@JvmField
val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(-459680098, OnlineScreensLambda2.INSTANCE27, false)

@JvmField
val lambda_5: ComposableLambdaImpl = ComposableLambdaImpl(-309281430, OnlineScreensLambda2.INSTANCE28, false)

@JvmField
val lambda_6: ComposableLambdaImpl = ComposableLambdaImpl(-182992681, OnlineScreensLambda2.INSTANCE29, false)

/**
 * Lambdas 7 to 9 take their bodies from SettingsScreensLambda1 rather than OnlineScreensLambda2.
 */
@JvmField
val lambda_7: ComposableLambdaImpl = ComposableLambdaImpl(949950123, SettingsScreensLambda1.INSTANCE1, false)

@JvmField
val lambda_8: ComposableLambdaImpl = ComposableLambdaImpl(1921780806, SettingsScreensLambda1.INSTANCE2, false)

@JvmField
val lambda_9: ComposableLambdaImpl = ComposableLambdaImpl(1814721778, SettingsScreensLambda1.INSTANCE3, false)

/**
 * Lambdas 10 to 14 wrap INSTANCE20 to INSTANCE24, so the instance numbers do not follow the field
 * order.
 */
@JvmField
val lambda_10: ComposableLambdaImpl = ComposableLambdaImpl(338413807, OnlineScreensLambda2.INSTANCE20, false)

@JvmField
val lambda_11: ComposableLambdaImpl = ComposableLambdaImpl(533903003, OnlineScreensLambda2.INSTANCE21, false)

@JvmField
val lambda_12: ComposableLambdaImpl = ComposableLambdaImpl(46027982, OnlineScreensLambda2.INSTANCE22, false)

@JvmField
val lambda_13: ComposableLambdaImpl = ComposableLambdaImpl(241517178, OnlineScreensLambda2.INSTANCE23, false)

@JvmField
val lambda_14: ComposableLambdaImpl = ComposableLambdaImpl(-1495377988, OnlineScreensLambda2.INSTANCE24, false)
