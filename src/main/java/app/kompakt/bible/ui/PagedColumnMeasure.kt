/*
 * Measures the paged column inside a subcompose layout. When paging is on, it also decides whether
 * a page bar is shown, measures that bar, and narrows the column to the width the bar leaves. The
 * decision is cached in barChoice against the current maximum size, so it is reworked only when
 * the constraints change or no decision exists. The column is subcomposed in slot 0 and the bar in
 * slot 1, and PlaceColumnOrOpenVerse with id 0 places both. Reading version first makes a change
 * to it remeasure.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Measures the paged column and, when wanted, the page bar at its right edge. */
@Suppress("UNCHECKED_CAST")
class PagedColumnMeasure(
    val paging: Boolean,
    val barChoice: BarChoice,
    val version: MutableIntState,
    val jobs: Array<Job?>,
    val coroutineScope: CoroutineScope,
    val scrollState: ScrollState,
    val sliverPx: Int,
    val landed: MutableIntState,
    val history: ArrayDeque<Int>,
    val blocks: HashMap<Any, Pair<Int, Int>>,
    val pageBreaks: PageBreaks,
    val extra: MutableIntState,
    val items: ArrayList<PagedScope.Row>,
    val placed: MutableIntState,
    val measureFit: Boolean,
    val barKey: Pair<Int, Int>,
    val barDefault: Boolean,
    val rowCount: Int,
    val placeState: State<BarPlace?>,
) : Function2<Any?, Any?, MeasureResult> {
    override fun invoke(o: Any?, o1: Any?): MeasureResult {
        val scope = o as SubcomposeMeasureScope
        val constraints = o1 as Constraints
        // Read only so that a change remeasures.
        version.intValue
        val maxWidth = constraints.maxWidth
        val maxHeight = constraints.maxHeight
        // The column is subcomposed before the bar decision because the fit test needs its
        // intrinsic height.
        val content = PagedColumnContent(
            jobs, coroutineScope, scrollState, sliverPx, landed, history,
            blocks, pageBreaks, extra, paging, items, placed,
        )
        val measurable = scope.subcompose(
            0,
            { content() },
        ).first()
        var bar: Placeable? = null
        if (paging) {
            // A new size drops any earlier decision.
            if (maxWidth != barChoice.w || maxHeight != barChoice.h) {
                barChoice.w = maxWidth
                barChoice.h = maxHeight
                barChoice.decided = null
                barChoice.putRight = null
            }
            // putRight takes precedence over decided, so a value stored there overrides the
            // remembered automatic choice until the size changes.
            val chosen = barChoice.putRight ?: barChoice.decided
            val showBar: Boolean
            if (chosen == null) {
                // With nothing stored, the default is barDefault. When measureFit is off, a value
                // in barSeen under barKey replaces it.
                var decided = barDefault
                if (!measureFit) {
                    val seen = barSeen[barKey]
                    if (seen != null) {
                        decided = seen
                    }
                } else if (!barDefault && rowCount < 14 && maxHeight != Int.MAX_VALUE &&
                    measurable.maxIntrinsicHeight(maxWidth) <= maxHeight
                ) {
                    // Everything fits on one screen, so no bar is needed.
                    decided = false
                } else {
                    // Reached when measureFit is on but the fit test fails: barDefault is true,
                    // rowCount is 14 or more, the height is unbounded, or the content is taller
                    // than maxHeight.
                    decided = true
                }
                // Stored so that later passes at the same size reuse it instead of querying
                // intrinsic height again.
                barChoice.decided = decided
                showBar = decided
            } else {
                showBar = chosen
            }
            // gave records what this pass actually used, whether it came from a stored choice or a
            // fresh decision.
            barChoice.gave = showBar
            if (showBar) {
                val barContent = BarPlaceableContent(
                    placeState, jobs, coroutineScope, scrollState, landed,
                    history, blocks, pageBreaks, sliverPx, extra,
                )
                // The bar is measured before the column, at up to the full width. When the height
                // is bounded, it is forced to exactly maxHeight.
                bar = scope.subcompose(
                    1,
                    barContent.content,
                ).first().measure(
                    Constraints(
                        maxWidth = maxWidth,
                        minHeight = if (maxHeight == Int.MAX_VALUE) 0 else maxHeight,
                        maxHeight = maxHeight,
                    ),
                )
            }
        }
        // The column gets whatever width the bar leaves, clamped at 0. For example, maxWidth 1080
        // with a bar 48 wide leaves 1032.
        val left = maxWidth - (bar?.width ?: 0)
        val columnWidth = if (left < 0) 0 else left
        // minWidth is reset to 0 because columnWidth can be below the incoming minWidth, and
        // Constraints requires min not above max.
        val column = measurable.measure(constraints.copy(minWidth = 0, maxWidth = columnWidth))
        // With unbounded height, the layout takes the column's own height; otherwise it fills
        // maxHeight.
        val height = if (maxHeight == Int.MAX_VALUE) column.height else maxHeight
        val placement = PlaceColumnOrOpenVerse(column, bar, maxWidth, 0)
        return scope.layout(maxWidth, height, emptyMap(), placement as Placeable.PlacementScope.() -> Unit)
    }
}
