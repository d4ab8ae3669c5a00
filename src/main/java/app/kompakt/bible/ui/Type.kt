/*
 * TypeValues' type sizes as TextUnit, the form Compose takes them in.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.unit.TextUnit

object Type {
    val Title = TextUnit(TypeValues.Title)
    val Label = TextUnit(TypeValues.Label)
    val Button = TextUnit(TypeValues.Button)
    val Small = TextUnit(TypeValues.Small)
}
