/*
 * SpaceValues' spacing and sizes as Dp, the form Compose takes them in.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.unit.dp

object Space {
    val BackSlot = SpaceValues.BackSlot.dp
    val DividerEnd = SpaceValues.DividerEnd.dp
    val GutterEnd = SpaceValues.GutterEnd.dp
    val Header = SpaceValues.Header.dp
    val Rule = SpaceValues.Rule.dp
    val IconColumn = SpaceValues.IconColumn.dp
    val Section = SpaceValues.Section.dp
    val PageSliver = SpaceValues.PageSliver.dp
    val Margin = SpaceValues.Margin.dp
    val RowPad = SpaceValues.RowPad.dp
}
