/*
 * The page-at-a-time column of the e-ink screens. PagedColumn holds its rows in a scrolling column
 * and PagedLazyColumn in a lazy list; both turn whole pages by the side bar's arrows, by page
 * actions and by swipes, show where the page stands in the side bar, and come back to an open row
 * after five quiet seconds. A page ends before the first row it would cut, so the next page starts
 * with that row whole; a row taller than the page moves on by the page less a sliver. The rules
 * for where pages start (pageStarts) serve the page turns and the bar alike.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.pageDown
import androidx.compose.ui.semantics.pageUp
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.CapturingLambdas
import app.kompakt.bible.handler
import app.kompakt.bible.read.DisposeHandler
import app.kompakt.bible.shown
import kotlin.collections.ArrayDeque
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The key of a row to land on: the row a column is opened at and comes back to. */
typealias Cite = Any

/** The rows a PagedColumn shows now, in order. */
typealias Rows = List<PagedScope.Row>

/** Whether a list needed the page bar, by a key for the list and its size, so it opens as it was. */
val barSeen: MutableMap<Pair<Int, Int>, Boolean> = HashMap()

/** The page breaks of the column a row sits in. */
val LocalPageBreaks = staticCompositionLocalOf { PageBreaks() }

/** What is kept of a long row at the top of the next page, so reading goes on from it. */
private val Sliver get() = Space.PageSliver

/**
 * Starts a page turn in [scope] and keeps its job in the one slot of [jobs]; while a turn is still
 * running, another is dropped. A turn is given up after 1.5 seconds.
 */
fun turn(jobs: Array<Job?>, scope: CoroutineScope, block: suspend () -> Unit) {
    if (jobs[0]?.isActive == true) return
    jobs[0] = scope.launch { pagedLazyColumnTurn(block) }
}

/**
 * Where the page after the one starting at [pos] starts, given the rows as (top, height) pairs;
 * null when everything from [pos] on is in sight. The first row cut by the bottom edge starts it;
 * when a row taller than the page runs on past the bottom, it is the bottom less [sliver].
 */
private fun nextStart(rows: List<Pair<Int, Int>>, pos: Int, viewport: Int, sliver: Int): Int? {
    val bottom = pos + viewport
    // One pixel of slack, as everywhere in the paging, for rounding.
    if (rows.none { it.first + it.second > bottom + 1 }) return null
    rows.filter { it.first > pos && it.first <= bottom && it.first + it.second > bottom + 1 }
        .minOfOrNull { it.first }?.let { return it }
    val long = rows.any { it.first <= pos && it.first + it.second > bottom + 1 }
    val next = if (long) null else rows.filter { it.first >= bottom - 1 }.minOfOrNull { it.first }
    return next ?: max(pos + 1, bottom - sliver)
}

/**
 * The tops of the pages that turning forward from the top gives, for rows as (top, height) pairs
 * in a window [viewport] high: rows 100 high in a window of 250 give 0, 200, 400 and so on.
 */
fun pageStarts(rows: List<Pair<Int, Int>>, viewport: Int, margin: Int): List<Int> {
    val starts = arrayListOf(0)
    while (true) {
        val next = nextStart(rows, starts.last(), viewport, margin) ?: break
        starts.add(next)
    }
    return starts
}

/**
 * Where the bar's thumb stands for a scroll position among the page [starts]: its start and its
 * span, as parts of the whole. With three pages, the second gives (1/3, 1/3); a position between
 * two starts moves the thumb part way.
 */
fun pagePlace(starts: List<Int>, scrolled: Int): Pair<Float, Float> {
    val n = starts.size
    val page = max(0, starts.indexOfLast { it <= scrolled + 1 })
    val within = if (page + 1 < n) ((scrolled - starts[page]).toFloat() / (starts[page + 1] - starts[page])).coerceIn(0f, 1f) else 0f
    return (page + within) / n to 1f / n
}

/** Whether the column needs its bar, once it stands still and its place is known; else null. */
fun barWhenSettled(scroll: ScrollState, place: State<BarPlace?>): Boolean? =
    if (scroll.isScrollInProgress || scroll.viewportSize == 0) null else place.value != null

/**
 * Turns the column one page forward (see [nextStart]), recording where it was so that a page back
 * returns there. Near the end, blank space is added below the rows so that the page can start with
 * a whole row.
 */
internal suspend fun pageForward(
    scroll: ScrollState,
    sliverPx: Int,
    history: ArrayDeque<Int>,
    tops: HashMap<Any, Pair<Int, Int>>,
    breaks: PageBreaks,
    landedState: MutableIntState,
    extraState: MutableIntState,
) {
    val pos = scroll.value
    val next = nextStart(tops.values + breaks.extra.values.flatten(), pos, scroll.viewportSize, sliverPx) ?: return
    // A scroll by hand since the last turn makes the history stale.
    if (pos != landedState.intValue) history.clear()
    if (next > scroll.maxValue) {
        extraState.intValue += next - scroll.maxValue
        awaitScrollRange(scroll, next)
    }
    history.addLast(pos)
    scroll.scrollBy((next - pos).toFloat())
    landedState.intValue = scroll.value
}

/**
 * Brings the row keyed [at] into sight, with the row above it at the top when both fit on the
 * page. Waits until both are placed. At the first landing ([settle] false) a row already in full
 * sight is left where it is.
 */
suspend fun land(
    scroll: ScrollState,
    history: ArrayDeque<Int>,
    latestRows: MutableState<Rows?>,
    tops: HashMap<Cite, Pair<Int, Int>>,
    placed: MutableIntState,
    extra: MutableIntState,
    landed: MutableIntState,
    at: Cite,
    settle: Boolean,
) {
    val rows = snapshotFlow { latestRows.value }.filterNotNull().first()
    val index = rows.indexOfFirst { it.key == at }
    if (index < 0) return
    val above = rows[max(0, index - 1)].key
    // Rows record their place in tops as they are placed, and count it in placed.
    @Suppress("UNCHECKED_CAST")
    val (row, prev) = awaitPlaced(tops as HashMap<Any?, Any?>, at, placed, above, scroll) as Pair<Pair<Int, Int>, Pair<Int, Int>>
    val viewport = scroll.viewportSize
    val bottom = row.first + row.second
    if (!settle && row.first >= scroll.value - 1 && bottom <= scroll.value + viewport + 1) return
    val target = if (bottom - prev.first <= viewport) prev.first else row.first
    if (target > scroll.maxValue) {
        extra.intValue += target - scroll.maxValue
        awaitScrollRange(scroll, target)
    }
    scroll.scrollTo(target)
    history.clear()
    landed.intValue = scroll.value
}

/** The first row in sight and how far it is scrolled. */
fun LazyListState.here(): Pair<Int, Int> = firstVisibleItemIndex to firstVisibleItemScrollOffset

/**
 * Turns the list one page back. A row then cut by the top edge is shown whole when it fits in half
 * a page; a taller one keeps a tenth of the page in common with the page turned from.
 */
internal suspend fun LazyListState.backPage() {
    val page = layoutInfo.viewportEndOffset
    scrollBy(-page.toFloat())
    val top = layoutInfo.visibleItemsInfo.firstOrNull() ?: return
    if (firstVisibleItemScrollOffset == 0) return
    if (top.size <= page / 2) scrollToItem(top.index, 0) else scrollBy(page / 10f)
}

/**
 * Turns the list one page forward: the first row cut by the bottom edge goes to the top. With
 * [hideCutRow] off, or for a row taller than the page, the list moves by the page less [sliverPx].
 * Near the end, [extra] blank space after the rows lets the row reach the top; [sizes] gives the
 * heights of rows not yet laid out, so that the space is known before the move.
 */
internal suspend fun LazyListState.forwardPage(sizes: Map<Int, Int>, hideCutRow: Boolean, sliverPx: Int, extra: MutableIntState) {
    val info = layoutInfo
    val rows = info.visibleItemsInfo
    if (rows.isEmpty()) return
    val end = info.viewportEndOffset
    val cut = rows.firstOrNull { it.offset + it.size > end + 1 }
    if (cut == null && rows.last().index >= info.totalItemsCount - 1) return
    if (!hideCutRow || cut?.index == firstVisibleItemIndex) {
        scrollBy((end - sliverPx).toFloat())
        return
    }
    val target = cut?.index ?: (rows.last().index + 1)
    val known = (target until info.totalItemsCount).map { i -> rows.firstOrNull { it.index == i }?.size ?: sizes[i] }
    if (known.all { it != null }) roomAfter(end - known.sumOf { it ?: 0 } - info.afterContentPadding, extra)
    scrollToItem(target, 0)
    // The end of the list held the row back: as much blank space again, and once more.
    val held = layoutInfo.visibleItemsInfo.firstOrNull { it.index == target }?.offset ?: 0
    if (held > 0) {
        roomAfter(held, extra)
        scrollToItem(target, 0)
    }
}

/** Adds [lack] pixels of blank space after the rows, once the list has laid them out. */
private suspend fun LazyListState.roomAfter(lack: Int, extra: MutableIntState) {
    if (lack <= 0) return
    val want = layoutInfo.afterContentPadding + lack
    extra.intValue += lack
    snapshotFlow { layoutInfo.afterContentPadding }.first { it >= want - 1 }
}

/**
 * Makes the top row whole after a jump that the end of the list held back: the row after the cut
 * one goes to the top, with blank space after the rows where the list's own padding after them
 * ([base], in pixels) leaves too little room.
 */
internal suspend fun wholeTopRow(state: LazyListState, base: Float, extra: MutableIntState) {
    val info = state.layoutInfo
    val rows = info.visibleItemsInfo
    if (state.firstVisibleItemScrollOffset == 0 || rows.size < 2) return
    val next = rows[1]
    if (rows.last().index >= info.totalItemsCount - 1) {
        val rest = rows.last().offset + rows.last().size - next.offset
        val lack = info.viewportEndOffset - rest - base.toInt() - extra.intValue
        state.roomAfter(lack, extra)
    }
    state.scrollToItem(next.index, 0)
}

/** The rows of [list], one each, keyed by their place. */
fun <T> PagedScope.items(list: List<T>, content: @Composable (T) -> Unit) {
    for (entry in list) item { content(entry) }
}

/**
 * Rows that turn a page at a time. [scrollTo] keys the row to open at (and, with [returnHome], to
 * come back to after five quiet seconds). With [paging], a page bar stands at the right when the
 * rows need more than a page: [measureFit] measures that for short lists, [barDefault] is the
 * guess before it is known.
 */
@Composable
fun PagedColumn(
    modifier: Modifier = Modifier,
    scrollTo: Any? = null,
    paging: Boolean = true,
    barDefault: Boolean = false,
    measureFit: Boolean = true,
    returnHome: Boolean = false,
    content: PagedScope.() -> Unit,
) {
    val scope = rememberCoroutineScope()
    val scroll = rememberScrollState()
    val jobs = remember { arrayOfNulls<Job>(1) }
    val history = remember { ArrayDeque<Int>() }
    val tops = remember { HashMap<Any, Pair<Int, Int>>() }
    val breaks = remember { PageBreaks() }
    val landed = remember { mutableIntStateOf(0) }
    val extra = remember { mutableIntStateOf(0) }
    val placed = remember { mutableIntStateOf(0) }
    val again = remember { mutableIntStateOf(0) }
    val choice = remember { BarChoice() }
    val latestRows = remember { mutableStateOf<Rows?>(null) }
    val touches = remember { MutableStateFlow(0) }
    var settled by remember { mutableStateOf(false) }
    val sliverPx = with(LocalDensity.current) { Sliver.roundToPx() }
    val rows = PagedScope().apply(content).rows
    SideEffect { latestRows.value = rows }
    val barKey = currentCompositeKeyHash to rows.size
    val place = remember(scroll, paging, sliverPx) {
        derivedStateOf(PagedColumnBarPlace(scroll, paging, tops, breaks, sliverPx, placed, extra))
    }
    DisposableEffect(jobs, PageJobsDisposeEffect(jobs, 0))
    // The page keys turn this column's pages while it is shown.
    val back = PagedColumnBackAction(scroll, history, tops, breaks, landed, jobs, scope)
    val forward = PagedColumnForwardAction(scroll, sliverPx, history, tops, breaks, landed, extra, jobs, scope)
    DisposableEffect(scroll) { handler = { if (it) forward() else back() }; shown?.invoke(); DisposeHandler() }
    LaunchedEffect(scrollTo) {
        InitialLand(scrollTo, scroll, history, latestRows, tops, placed, extra, landed)(this)
        settled = true
    }
    LaunchedEffect(returnHome, scrollTo) {
        TouchWatch(returnHome, scrollTo, touches, tops, scroll, jobs, history, latestRows, placed, extra, landed, scope)(this)
    }
    LaunchedEffect(settled, barKey) { BarSettleWatch(settled, scroll, place, barKey, choice, again)(this) }
    SubcomposeLayout(
        modifier.pointerInput(Unit, PagedColumnTouchLoop(touches)),
        PagedColumnMeasure(
            paging, choice, again, jobs, scope, scroll, sliverPx, landed, history, tops, breaks, extra,
            rows, placed, measureFit, barKey, barDefault, rows.size, place,
        ),
    )
}

/**
 * A lazy list that turns a page at a time, with a page bar (when [bar]) once the rows need more
 * than a page. [onUserPage] hears of every page turned; [home] is the row to come back to after
 * five quiet seconds. [topPadding] and [bottomPadding] are the list's padding before and after its
 * rows; see [forwardPage] for [hideCutRow] and [sizes].
 */
@Composable
fun PagedLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    onUserPage: () -> Unit = {},
    topPadding: Dp = 0.dp,
    home: Int? = null,
    hideCutRow: Boolean = true,
    sizes: Map<Int, Int> = emptyMap(),
    bar: Boolean = true,
    bottomPadding: Dp = 0.dp,
    content: LazyListScope.() -> Unit,
) {
    val scope = rememberCoroutineScope()
    val jobs = remember { arrayOfNulls<Job>(1) }
    val history = remember { ArrayDeque<Pair<Int, Int>>() }
    val landed = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val extra = remember { mutableIntStateOf(0) }
    val heights = remember { HashMap<Int, Int>() }
    val measure = remember { IntArray(2) }
    val touches = remember { MutableStateFlow(0) }
    val density = LocalDensity.current
    val sliverPx = with(density) { Sliver.roundToPx() }
    val base = with(density) { bottomPadding.toPx() }
    val items = PageItems().apply(content)
    val placeKey = currentCompositeKeyHash
    val countNow = remember { mutableStateOf(0) }.apply { value = items.keys.size }
    var need by remember { mutableStateOf<Boolean?>(null) }
    // The bar stays while there are pages behind, so that they can be turned back to.
    val setBar = remember { mutableStateOf<(Boolean) -> Unit>({}) }.apply { value = { need = it || state.canScrollBackward } }
    val shown = bar && (need ?: barSeen[placeKey to items.keys.size] ?: false)
    val place = remember(state, sliverPx) {
        val of = LazyListBarPlace(state, heights, sliverPx)
        derivedStateOf { of() as BarPlace? }
    }
    val onPage = remember { mutableStateOf(onUserPage) }.apply { value = onUserPage }
    val back = LazyPageBackOrKeyCheckAction(onPage.value, history, state, landed, jobs, scope, 0)
    val forward = LazyPageForwardAction(onPage.value, history, state, landed, sizes, hideCutRow, sliverPx, extra, jobs, scope, 0)
    val ahead = remember { mutableStateOf<() -> Unit>(forward) }.apply { value = forward }
    val previous = remember { mutableStateOf<() -> Unit>(back) }.apply { value = back }
    DisposableEffect(jobs, PageJobsDisposeEffect(jobs, 0))
    // The page keys turn this list's pages while it is shown.
    DisposableEffect(state) { handler = { if (it) ahead.value() else previous.value() }; app.kompakt.bible.shown?.invoke(); DisposeHandler() }
    LaunchedEffect(state) { BarWatcher(state, measure, placeKey, countNow, setBar)() }
    LaunchedEffect(home, base) { TouchCollector(home, touches, state, jobs, history, base, extra, landed, scope)() }
    Row(modifier.pointerInput(Unit) { TouchAwaiter(touches)(this) }) {
        // Without a bar, paging is offered to accessibility services instead.
        val pageActions = if (shown) Modifier else Modifier.semantics {
            pageUp { previous.value(); true }
            pageDown { ahead.value(); true }
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxHeight().pointerInput(Unit) { pageSwipes(ahead, previous) }.then(pageActions),
            state,
            PaddingValues(top = topPadding, bottom = bottomPadding + with(density) { extra.intValue.toDp() }),
        ) { items.emit.forEach { it() } }
        if (shown) Bar({ place.value }, back, forward)
    }
}

/**
 * The page bar: an arrow up to turn back, the track with the thumb where the page stands, and an
 * arrow down to turn forward. An arrow with nowhere to go is hatched and marked disabled.
 */
@Composable
@Suppress("UNCHECKED_CAST")
fun Bar(place: () -> BarPlace?, onBack: () -> Unit, onForward: () -> Unit) {
    Column(Modifier.fillMaxHeight().width(48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        BarArrow(true, { place()?.canBack }, onBack)
        Box(Modifier.weight(1f).padding(vertical = 6.dp).width(12.dp).drawBehind(CapturingLambdas(12, place) as DrawScope.() -> Unit))
        BarArrow(false, { place()?.more }, onForward)
    }
}

@Suppress("UNCHECKED_CAST")
@Composable
private fun BarArrow(up: Boolean, enabled: () -> Boolean?, onClick: () -> Unit) {
    Box(
        Modifier.fillMaxWidth().height(56.dp)
            .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onClick)
            .semantics(properties = PageArrowDrawing(up, enabled) as SemanticsPropertyReceiver.() -> Unit),
        Alignment.Center,
    ) {
        Box(Modifier.size(22.dp, 18.dp).drawBehind(PageArrowDrawing(enabled, up) as DrawScope.() -> Unit))
    }
}

/** A choice in a list: its label, set white on black when [selected]. */
@Composable
fun ListChoice(label: String, selected: Boolean = false, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier.fillMaxWidth().heightIn(min = 58.dp)
            .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onClick)
            .semantics { this.selected = selected }
            .padding(horizontal = 8.dp, vertical = 3.dp),
        Alignment.CenterStart,
    ) {
        val backdrop = if (selected) Modifier.background(Color.Black, RoundedCornerShape(14.dp)) else Modifier
        Text(
            label, backdrop.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp),
            color = if (selected) Color.White else Color.Black,
            style = MaterialTheme.typography.titleMedium, fontSize = 20.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
        )
    }
}
