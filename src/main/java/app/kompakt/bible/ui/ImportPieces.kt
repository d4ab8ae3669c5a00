/*
 * Wraps eight CommonLambdaComposable bodies as ComposableLambda values, built once when the file's
 * top-level properties initialize and shared by every caller.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The bodies are importOptionalNote to importYoursToAddRow, in order; give
 * any new entry its own distinct key.
 */
internal val importOptionalNote = composableLambdaInstance(-2079722293, false, CommonLambdaComposable.importOptionalNote)

internal val importBroughtInHeading = composableLambdaInstance(772166502, false, CommonLambdaComposable.importBroughtInHeading)

internal val importFilesHeading = composableLambdaInstance(-1838032381, false, CommonLambdaComposable.importFilesItReadsHeading)

internal val importKindsNote = composableLambdaInstance(-911277628, false, CommonLambdaComposable.importKindsNote)

internal val importNotEbooksNote = composableLambdaInstance(15477125, false, CommonLambdaComposable.importNotEbooksNote)

internal val importGettingFileHeading = composableLambdaInstance(942231878, false, CommonLambdaComposable.importGettingFileHeading)

internal val importGettingFileNote = composableLambdaInstance(1868986631, false, CommonLambdaComposable.importGettingFileNote)

internal val importYoursRow = composableLambdaInstance(-1499225912, false, CommonLambdaComposable.importYoursToAddRow)
