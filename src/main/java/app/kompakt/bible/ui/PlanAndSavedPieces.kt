/*
 * Holds fourteen composable lambdas as top-level static fields. Each wraps a shared lambda
 * instance from OnlineScreenLambda or SettingsScreensLambda in a ComposableLambdaImpl, once,
 * when the class loads. @JvmField exposes each one as a plain static field with no getter.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas kept as static singletons so each is created only once.

@JvmField
val planIcon: ComposableLambda = composableLambdaInstance(-1879792438, false, OnlineScreenLambda.planGlyph)

/**
 * Every integer key in this file is distinct, so no two wrappers share an identity.
 */
@JvmField
val morePlansHeading: ComposableLambda = composableLambdaInstance(557725097, false, OnlineScreenLambda.morePlansHeading)

@JvmField
val bigPlanIcon: ComposableLambda = composableLambdaInstance(1194763466, false, OnlineScreenLambda.bigPlanGlyph)

@JvmField
val planTile: ComposableLambda = composableLambdaInstance(-459680098, false, OnlineScreenLambda.planTile)

@JvmField
val ownPaceNote: ComposableLambda = composableLambdaInstance(-309281430, false, OnlineScreenLambda.ownPaceNote)

@JvmField
val doneIcon: ComposableLambda = composableLambdaInstance(-182992681, false, OnlineScreenLambda.doneGlyph)

/**
 * Lambdas 7 to 9 take their bodies from SettingsScreensLambda rather than OnlineScreenLambda.
 */
@JvmField
val doneTile: ComposableLambda = composableLambdaInstance(949950123, false, SettingsScreensLambda.doneTile)

@JvmField
val highlightIcon: ComposableLambda = composableLambdaInstance(1921780806, false, SettingsScreensLambda.highlightGlyph)

@JvmField
val highlightTile: ComposableLambda = composableLambdaInstance(1814721778, false, SettingsScreensLambda.highlightTile)

/**
 * Lambdas 10 to 14 wrap bookmarkGlyph to noteDeletedNote, ids 20 to 24, so the instance numbers
 * do not follow the field order.
 */
@JvmField
val bookmarkIcon: ComposableLambda = composableLambdaInstance(338413807, false, OnlineScreenLambda.bookmarkGlyph)

@JvmField
val bookmarkTile: ComposableLambda = composableLambdaInstance(533903003, false, OnlineScreenLambda.bookmarkTile)

@JvmField
val pencilIcon: ComposableLambda = composableLambdaInstance(46027982, false, OnlineScreenLambda.pencilGlyph)

@JvmField
val pencilTile: ComposableLambda = composableLambdaInstance(241517178, false, OnlineScreenLambda.pencilTile)

@JvmField
val noteDeletedNote: ComposableLambda = composableLambdaInstance(-1495377988, false, OnlineScreenLambda.noteDeletedNote)
