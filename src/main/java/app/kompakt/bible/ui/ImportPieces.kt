/*
 * Wraps eight CommonLambdaComposable bodies as ComposableLambda values, built once when the file's
 * top-level properties initialize and shared by every caller.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The bodies are Lambda12 to Lambda19, in order; give
 * any new entry its own distinct key.
 */
internal val importOptionalNote = composableLambdaInstance(-2079722293, false, CommonLambdaComposable.Lambda12)

internal val importBroughtInHeading = composableLambdaInstance(772166502, false, CommonLambdaComposable.Lambda13)

internal val importFilesHeading = composableLambdaInstance(-1838032381, false, CommonLambdaComposable.Lambda14)

internal val importKindsNote = composableLambdaInstance(-911277628, false, CommonLambdaComposable.Lambda15)

internal val importNotEbooksNote = composableLambdaInstance(15477125, false, CommonLambdaComposable.Lambda16)

internal val importGettingFileHeading = composableLambdaInstance(942231878, false, CommonLambdaComposable.Lambda17)

internal val importGettingFileNote = composableLambdaInstance(1868986631, false, CommonLambdaComposable.Lambda18)

internal val importYoursRow = composableLambdaInstance(-1499225912, false, CommonLambdaComposable.Lambda19)
