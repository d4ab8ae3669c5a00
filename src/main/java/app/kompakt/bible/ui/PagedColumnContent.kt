/*
 * Renders rows in a vertically scrolling column that moves a page at a time on swipes and, when no
 * scroll bar is shown, on accessibility page-up and page-down actions. Each paging step runs as a
 * coroutine kept in the single slot of pageJobs, so a new step starts only after the previous one
 * ends. As rows are placed, their top offset and height go into tops, which the back and forward
 * steps read to choose where a page starts. Blank space sized by extraState is added below the
 * rows.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.pageDown
import androidx.compose.ui.semantics.pageUp
import androidx.compose.ui.semantics.semantics
import app.kompakt.bible.ui.PagedScope.Row
import kotlin.collections.ArrayDeque
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * All paging state comes from the caller. The collections and int states here are the same objects
 * the launched paging steps read and change, so both always see one another's updates.
 */
internal class PagedColumnContent(
    private val pageJobs: Array<Job?>,
    private val scope: CoroutineScope,
    private val scroll: ScrollState,
    private val sliverPx: Int,
    private val landedState: MutableIntState,
    private val history: ArrayDeque<Int>,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val extraState: MutableIntState,
    private val scrollBar: Boolean,
    private val rows: List<Row>,
    private val placedState: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        Box(Modifier.fillMaxSize()) {
            // The remember keys cover every value the forward step captures, so a new lambda is
            // built only when one of them changes.
            val onForward: () -> Unit =
                remember(pageJobs, scope, scroll, sliverPx, landedState, history, tops, breaks, extraState) {
                    {
                        launchPage(
                            PagedColumnForwardStep(scroll, sliverPx, history, tops, breaks, landedState, extraState),
                        )
                    }
                }
            val onBack: () -> Unit =
                remember(pageJobs, scope, scroll, landedState, history, tops, breaks) {
                    {
                        launchPage(PagedColumnBackStep(scroll, history, tops, breaks, landedState))
                    }
                }
            // Swipes and accessibility actions sit on the scrolling column itself, so both act on
            // the same scroll state.
            // The gesture reads the latest actions through these states.
            val ahead = remember { mutableStateOf(onForward) }.apply { value = onForward }
            val previous = remember { mutableStateOf(onBack) }.apply { value = onBack }
            val swipes: Modifier = Modifier.fillMaxSize().pointerInput(Unit) { pageSwipes(ahead, previous) }
            // Without a scroll bar, paging is offered to accessibility services instead.
            val pageActions: Modifier =
                if (scrollBar) {
                    Modifier
                } else {
                    val onPageUp: () -> Unit =
                        remember(pageJobs, scope, scroll, landedState, history, tops, breaks) {
                            {
                                launchPage(PagedColumnBackStep(scroll, history, tops, breaks, landedState))
                            }
                        }
                    val onPageDown: () -> Unit =
                        remember(pageJobs, scope, scroll, sliverPx, landedState, history, tops, breaks, extraState) {
                            {
                                launchPage(
                                    PagedColumnForwardStep(
                                        scroll,
                                        sliverPx,
                                        history,
                                        tops,
                                        breaks,
                                        landedState,
                                        extraState,
                                    ),
                                )
                            }
                        }
                    // Both actions report true at once, because the step only starts later and is
                    // dropped if another step is still running.
                    Modifier.semantics {
                        pageUp {
                            onPageUp()
                            true
                        }
                        pageDown {
                            onPageDown()
                            true
                        }
                    }
                }
            // Each time the column is placed, this updates breaks with the column's latest layout
            // coordinates.
            val onColumnPlaced: (LayoutCoordinates) -> Unit =
                remember(breaks) {
                    { coordinates -> breaks.coordinates = coordinates }
                }
            Column(
                modifier = swipes.then(pageActions).verticalScroll(scroll).onPlaced(onColumnPlaced),
            ) {
                // Rows receive this column's breaks through LocalPageBreaks, the same instance the
                // paging steps read.
                CompositionLocalProvider(LocalPageBreaks provides breaks) {
                    rows.forEach { row ->
                        key(row.key) {
                            Box(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .onPlaced { coordinates ->
                                            tops[row.key] =
                                                coordinates.positionInParent().y.roundToInt() to
                                                coordinates.size.height
                                            Snapshot.withoutReadObservation { placedState.intValue += 1 }
                                        },
                            ) {
                                row.content()
                            }
                        }
                    }
                }
                // The spacer appears only for a positive amount, and its pixel count is converted
                // to dp with the current density.
                if (extraState.intValue > 0) {
                    Spacer(
                        modifier =
                            Modifier.height(
                                with(LocalDensity.current) { extraState.intValue.toDp() },
                            ),
                    )
                }
                // Forget measured tops of rows that are no longer shown.
                tops.keys.retainAll(rows.map { it.key }.toSet())
            }
        }
    }

    // Starts a paging scroll unless one is still running.
    private fun launchPage(block: suspend () -> Unit) {
        // A null slot, or a job that has finished or been cancelled, lets a new step start. While
        // a step is active, further requests are dropped rather than queued.
        if (pageJobs[0]?.isActive != true) {
            pageJobs[0] = scope.launch { block() }
        }
    }
}
