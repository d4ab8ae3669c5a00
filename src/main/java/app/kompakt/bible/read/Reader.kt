/*
 * The reader, joined from its pieces: the chapter at the place kept in the settings (or at the
 * passage a Screen.Read names, leaving the kept place alone), laid out in whole lines and shown a
 * page at a time under its header. Swipes, the page keys and the page actions turn the pages, and
 * turning past either end goes on to the next or the previous chapter, in a plan day's order while
 * one is read. A long press chooses verses for the toolbar: highlight, bookmark, note, copy and
 * share. Taps open footnotes and notes, take off bookmarks and switch full screen. The first verse
 * on the page is kept as the place, and the page follows the verse heard.
 */
package app.kompakt.bible.read

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.pageDown
import androidx.compose.ui.semantics.pageUp
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.BibleApp
import app.kompakt.bible.MacLink
import app.kompakt.bible.NavActions
import app.kompakt.bible.R
import app.kompakt.bible.audio
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.bible
import app.kompakt.bible.bibles
import app.kompakt.bible.bookName
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Block
import app.kompakt.bible.data.Chapter
import app.kompakt.bible.data.HeadingKind
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.ParaKind
import app.kompakt.bible.data.Plan
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Saved
import app.kompakt.bible.data.Span
import app.kompakt.bible.handler
import app.kompakt.bible.of
import app.kompakt.bible.plans
import app.kompakt.bible.saved
import app.kompakt.bible.settingsState
import app.kompakt.bible.shown
import app.kompakt.bible.ui.BookmarkGlyph
import app.kompakt.bible.ui.DashedNote
import app.kompakt.bible.ui.Fonts
import app.kompakt.bible.ui.HighlightGlyph
import app.kompakt.bible.ui.ListRow
import app.kompakt.bible.ui.Nav
import app.kompakt.bible.ui.PlanGlyph
import app.kompakt.bible.ui.PlayPauseIcon
import app.kompakt.bible.ui.PressIcon
import app.kompakt.bible.ui.Screen
import app.kompakt.bible.ui.Space
import app.kompakt.bible.ui.SpeakerGlyph
import app.kompakt.bible.ui.StatusLine
import app.kompakt.bible.ui.StepIcon
import app.kompakt.bible.ui.UndoBar
import app.kompakt.bible.ui.passage
import app.kompakt.bible.ui.referenceLabel
import app.kompakt.bible.ui.share
import com.calralin.mmd.components.text.TextMMD
import java.util.TreeMap
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs one of the reader's glyph bodies, made once in ReaderGlyphs. */
@Composable
private fun Glyph(body: ComposableLambdaImpl) { body.invoke(currentComposer, 0) }

/**
 * The reader at the place kept in the settings, or at the passage of a [Screen.Read] on top of
 * [nav]; [margin] is the room beside the text, where ribbons, note dots and the bar of the verse
 * heard are drawn.
 */
@Composable
fun ReaderScreen(nav: Nav, margin: Dp = Space.Margin) {
	val context = LocalContext.current
	val values = settingsState()
	val installed by bibles.installed.collectAsState()
	val bible = remember(values.value.translation, installed) { bible() }
	val translation = remember(values.value.translation, installed) { bibles.translation(values.value.translation) }
	val passage = (nav.top as? Screen.Read)?.ref
	val start = remember { passage ?: values.value.let { Ref(it.book, it.chapter, it.verse) } }
	val book = remember { mutableStateOf(start.book) }
	val chapterNo = remember { mutableIntStateOf(start.chapter) }
	val wantVerse = remember { mutableIntStateOf(start.verse) }
	val landLast = remember { mutableStateOf(false) }
	val chosen = remember { mutableStateListOf<Int>() }
	val footnote = remember { mutableStateOf<Int?>(null) }
	val status = remember { mutableStateOf("") }
	val undo = remember { mutableStateOf(emptyList<Saved>()) }
	val heard = remember { mutableStateOf<String?>(null) }
	val followTick = remember { mutableIntStateOf(0) }
	val planAt = remember { mutableStateOf(values.value.planDay) }
	val audioState = remember { mutableStateOf(audio.state.value) }
	LaunchedEffect(audioState) { audio.state.collect { audioState.value = it } }
	val restartsSeen = remember { mutableIntStateOf(audioState.value.restarts) }
	val awake = remember { mutableStateOf(BibleApp.resumed.value) }
	LaunchedEffect(awake) { BibleApp.resumed.collect { awake.value = it } }
	val macSeen = remember { mutableIntStateOf(MacLink.moves.value) }
	val moves by MacLink.moves.collectAsState()
	val items by saved.items.collectAsState()
	val progress by plans.active.collectAsState()

	val place = book.value to chapterNo.intValue
	val loaded by produceState<Pair<Pair<String, Int>, Chapter?>?>(null, bible, place) {
		value = place to withContext(Dispatchers.IO) { runCatching { bible?.load(place.first, place.second) }.getOrNull() }
	}
	// Nothing is laid out until the chapter asked for is at hand; one the translation lacks is empty.
	val chapter = loaded?.takeIf { it.first == place }?.let { it.second ?: Chapter(place.second, emptyList(), emptyList()) }
	// A translation that lacks the book read opens at its first book.
	LaunchedEffect(bible, place.first) {
		bible?.books?.firstOrNull()?.takeIf { bible.info(place.first) == null }?.let { goChapter(chosen, footnote, book, chapterNo, wantVerse, landLast, it.code, 1) }
	}

	// The plan day being read, from the plan in the settings and the day planAt holds.
	val plan = remember(values.value.planId) { Plan.byId(values.value.planId) }
	val planDay = remember(plan, planAt.value, progress) {
		plan?.takeIf { planAt.value in 1..it.days }?.let { p ->
			PlanDay(p, planAt.value, progress.any { it.id == p.id && planAt.value in it.done }, chaptersOf(p, planAt.value))
		}
	}
	val planIndex = planDay?.chapters?.indexOf(place) ?: -1
	LaunchedEffect(planAt.value) { PlanAtUpdate(planAt)(this) }

	// The highlights, bookmarks and notes of this chapter.
	val here = items.filter { it.book == place.first && it.chapter == place.second }
	val marks = remember(here) { here.groupBy { it.kind }.mapValues { (_, list) -> list.flatMapTo(HashSet()) { it.verses } } }
	val marksNow = remember { mutableStateOf<Map<Kind, Set<Int>>>(marks) }.apply { value = marks }
	val notesNow = remember { mutableStateOf(here) }.apply { value = here.filter { it.kind == Kind.Note } }

	val next = ChapterStepAction(audioState, book, chapterNo, planDay, planIndex, bible, chosen, footnote, wantVerse, landLast, planAt, 0)
	val previous = ChapterStepAction(audioState, book, chapterNo, planDay, planIndex, bible, chosen, footnote, wantVerse, landLast, planAt, 1)
	val full = Reading.full
	Column(Modifier.fillMaxSize()) {
		if (!full) ReaderHeader(
			Ref(place.first, place.second).label(bookName(place.first)),
			planDay?.plan?.name ?: translation?.abbr.orEmpty(),
			NavActions(nav, 0), { planDay?.let { nav.open(Screen.PlanDay(it.plan.id, it.day)) } }, NavActions(nav, 4),
			planDay != null, { previous() }, { next() },
		)
		BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
			val density = LocalDensity.current
			val measurer = rememberTextMeasurer()
			val marginPx = with(density) { margin.toPx() }
			val topPx = with(density) { 8.dp.toPx() }
			val rtl = translation?.rtl == true
			val look = values.value.let { TextLook(Fonts.of(it.font), it.textSize.toFloat(), it.spacing.factor, it.jesusBold, rtl) }
			val width = (constraints.maxWidth - 2 * marginPx.roundToInt()).coerceAtLeast(0)
			val laid = remember(chapter, look, width) { chapter?.let { layChapter(it, look, measurer, width) } }
			if (chapter != null && laid != null) {
				val cap = constraints.maxHeight - topPx - with(density) { 4.dp.toPx() }
				val finished = planDay != null && planDay.day == planDay.plan.days && planIndex == planDay.chapters.size - 1
				val after = nextChapter(place.first, place.second, planDay, planIndex, bible, true)
				val endHeight = if (finished) 240.dp else if (after != null) 80.dp else 0.dp
				val gap = with(density) { endHeight.toPx() }
				// A chapter opens at its verse, which then starts a page, or at its last page when
				// reached by turning back.
				val pages = remember(laid, cap, gap) { laid.pages(cap, gap, if (landLast.value) 0f else landingY(laid, wantVerse.intValue)) }
				val page = remember(pages) { mutableIntStateOf(if (landLast.value) pages.count - 1 else pages.of(landingY(laid, wantVerse.intValue))) }
				val p = page.intValue.coerceIn(0, pages.count - 1)
				val textPage = p < pages.tops.size
				val pTop = if (textPage) pages.tops[p] else pages.bottoms.last()
				val pBottom = if (textPage) pages.bottoms[p] else pTop
				val marked = audioState.value.let { if (it.active && it.book == place.first && it.chapter == place.second) it.verse else 0 }
				val forward = PageTurnAction(chosen, pages, footnote, page, audioState, book, chapterNo, planDay, planIndex, bible, wantVerse, landLast, planAt, 0)
				val back = PageTurnAction(chosen, pages, footnote, page, audioState, book, chapterNo, planDay, planIndex, bible, wantVerse, landLast, planAt, 1)
				Canvas(
					Modifier.fillMaxSize()
						.semantics { pageDown(action = forward); pageUp(action = back) }
						.pointerInput(pages, p, planDay, planIndex, bible) {
							awaitReaderSwipe(with(density) { 48.dp.toPx() }, rtl, chosen, 2 * marginPx, marginPx, topPx, textPage, pBottom, pTop, laid,
								footnote, pages, page, audioState, book, chapterNo, planDay, planIndex, bible, wantVerse, landLast, planAt, marksNow, undo,
								status, notesNow, nav)
						}
						.padding(top = 8.dp),
					onDraw = if (textPage) ChapterPageDraw(pBottom, pTop, values, marginPx, marks, laid, chosen, notesNow.value, marked, rtl) else { {} },
				)
				// What follows the chapter: below its last lines, or on a page of its own.
				if (p == pages.count - 1 && endHeight > 0.dp) LazyColumn(
					Modifier.padding(top = if (textPage) with(density) { (pBottom - pTop + topPx).toDp() } else 8.dp).fillMaxWidth().height(endHeight),
					userScrollEnabled = false,
				) {
					if (finished) item("finished") { PlanFinishedContent(planDay!!.plan)(this) }
					else if (after != null) item("next") {
						ListRow(Ref(after.first, after.second).label(bookName(after.first)), icon = { Glyph(ReaderGlyphs.bibleGlyph) },
							onClick = OpenChapterAction(after, chosen, footnote, book, chapterNo, wantVerse, landLast, 0))
					}
				}
				footnote.value?.let { chapter.notes.getOrNull(it) }?.let { note ->
					Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color.White)) {
						DashedNote("${place.second}:${note.verse}  ${note.text}")
					}
				}
				// The page keys turn this chapter's pages while it is shown.
				DisposableEffect(pages, page, planDay, planIndex, bible) {
					handler = { turn(chosen, pages, footnote, page, audioState, book, chapterNo, planDay, planIndex, bible, wantVerse, landLast, planAt, it) }
					shown?.invoke()
					DisposeHandler()
				}
				// The place is kept once a page has shown for a while; a passage opened by Screen.Read keeps none.
				if (passage == null) LaunchedEffect(pages, p) { keepPlace(textPage, laid, pTop, pBottom, landLast, wantVerse, book, chapterNo) }
				// A verse asked for in the chapter shown (the one heard when the audio stops) turns to its page.
				LaunchedEffect(pages, wantVerse.intValue) {
					if (!landLast.value && laid.lines(wantVerse.intValue).let { l -> l.isNotEmpty() && l.none { it.bottom > pTop && it.top < pBottom } })
						page.intValue = pages.of(laid.top(wantVerse.intValue))
				}
				LaunchedEffect(audioState.value, pages, p) {
					AudioHeardSync(chosen, pages, laid, p, audioState, book, chapterNo, heard, footnote, wantVerse, landLast, page).sync()
				}
				LaunchedEffect(moves, awake.value, pages) {
					MacLinkMoveSync(chosen, pages, laid, awake, macSeen, audioState, footnote, book, chapterNo, wantVerse, landLast, page).sync()
				}
				LaunchedEffect(followTick.intValue, pages) { followAudioPage(pages, laid, followTick, audioState, book, chapterNo, page) }
				LaunchedEffect(audioState.value.restarts, pages) {
					trackReaderRestart(restartsSeen.intValue, chosen, audioState, book, chapterNo, page)
					restartsSeen.intValue = audioState.value.restarts
				}
			}
		}
		LaunchedEffect(status.value) { clearStatusAfterDelay(status, undo) }
		val hint = translation?.abbr.orEmpty()
		val sorted = chosen.sorted()
		// The chosen verses with their reference, as they are copied and shared.
		fun words(): String = sorted.mapNotNull { chapter?.verses?.get(it) }.joinToString(" ")
		fun quoted(): String = passage(hint, referenceLabel(bookName(place.first), place.second, sorted), words())
		fun savedItem(kind: Kind) = Saved(System.currentTimeMillis(), kind, place.first, place.second, sorted, quote = words(), translation = translation?.id.orEmpty())
		// Marks the chosen verses, or takes the mark off when they all have it.
		fun toggle(kind: Kind) {
			if (sorted.all { it in marks[kind].orEmpty() }) saved.removeTouching(place.first, place.second, sorted, kind) else saved.put(savedItem(kind))
			chosen.clear()
		}
		when {
			chosen.isNotEmpty() -> Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), Arrangement.SpaceEvenly) {
				PressIcon(of(R.string.help_highlight_title), { toggle(Kind.Highlight) }) { HighlightGlyph(sorted.all { it in marks[Kind.Highlight].orEmpty() }) }
				PressIcon(of(R.string.reader_bookmark), { toggle(Kind.Bookmark) }) { BookmarkGlyph(sorted.all { it in marks[Kind.Bookmark].orEmpty() }) }
				PressIcon(of(R.string.reader_note), {
					// A note already on these verses opens; otherwise a new one is made for them.
					val note = here.firstOrNull { n -> n.kind == Kind.Note && n.verses.any { it in sorted } } ?: savedItem(Kind.Note).also { saved.put(it) }
					chosen.clear()
					nav.open(Screen.EditNote(note.id))
				}) { Glyph(ReaderGlyphs.pencilGlyph) }
				PressIcon(of(R.string.reader_copy), {
					context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(hint, quoted()))
					chosen.clear()
				}) { Glyph(ReaderGlyphs.copyGlyph) }
				PressIcon(of(R.string.help_share_title), { context.share(quoted()); chosen.clear() }) { Glyph(ReaderGlyphs.shareGlyph) }
			}
			undo.value.isNotEmpty() -> UndoBar(Modifier, status.value) {
				saved.restore(undo.value)
				undo.value = emptyList()
				status.value = ""
			}
			!full || status.value.isNotEmpty() -> Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
				Box(Modifier.weight(1f)) { StatusLine(status.value, 2) }
				val now = audioState.value
				val inChapter = now.book == place.first && now.chapter == place.second
				// While the page has left the verse heard, a key goes back to it.
				val toHeard = ToVerseHeardAction(inChapter, audioState, heard, chosen, footnote, book, chapterNo, wantVerse, landLast, followTick)
				if (!full && now.active && (!Reading.tracking || !inChapter)) PressIcon(of(R.string.reader_to_verse_heard), { toHeard() }) { SpeakerGlyph(24.dp, true) }
				if (!full && bible != null) PressIcon(of(if (now.active) R.string.reader_pause else R.string.reader_play),
					ReaderAudioAction(bible, audioState, book, chapterNo, chosen, footnote, wantVerse, landLast, status, values, undo)) { PlayPauseIcon(24.dp, now.active) }
			}
		}
	}
}

/**
 * The reader's header: [title] fitted to its width with a ▼, and [subtitle] under it; a tap on
 * them goes back ([onBack]), to the books or the chapters the reader was opened from. Then the
 * previous and the next chapter, the plan day when [showPlans], and the text settings.
 */
@Composable
fun ReaderHeader(
	title: String,
	subtitle: String,
	onBack: () -> Unit,
	onPlans: () -> Unit,
	onSettings: () -> Unit,
	showPlans: Boolean,
	onPrevious: () -> Unit,
	onNext: () -> Unit,
) {
	Row(Modifier.fillMaxWidth().height(Space.Header).padding(start = Space.Margin, top = 3.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
		Column(Modifier.weight(1f).clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onBack)) {
			BoxWithConstraints(Modifier.fillMaxWidth()) { ReaderHeaderTitle(title)(this) }
			if (subtitle.isNotEmpty()) TextMMD(subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
		}
		PressIcon(of(R.string.reader_previous_chapter), onPrevious) { StepIcon(24.dp, false) }
		PressIcon(of(R.string.help_next_chapter_title), onNext) { StepIcon(24.dp, true) }
		if (showPlans) PressIcon(of(R.string.reader_plan), onPlans) { PlanGlyph(24.dp) }
		PressIcon(of(R.string.settings_text), onSettings) { Glyph(ReaderGlyphs.textGlyph) }
	}
	Box(Modifier.fillMaxWidth().height(Space.Rule).background(Color.Black))
}

/**
 * Opens [toBook] [toChapter] at [verse] (its start for 0): the choice and an open footnote are let
 * go, and the chapter lands on the verse's page.
 */
fun goChapter(
	chosen: SnapshotStateList<Int>, footnote: MutableState<Int?>, book: MutableState<String>, chapterNo: MutableIntState,
	wantVerse: MutableIntState, landLast: MutableState<Boolean>, toBook: String, toChapter: Int, verse: Int = 0,
) {
	chosen.clear()
	footnote.value = null
	book.value = toBook
	chapterNo.intValue = toChapter
	wantVerse.intValue = verse
	landLast.value = false
}

/**
 * Turns a page [forward] or back. Past either end of the chapter it steps to the next or the
 * previous chapter, landing on the last page going back. A turn by hand while the audio plays
 * lets the page leave the verse heard.
 */
fun turn(
	chosen: SnapshotStateList<Int>, pages: ChapterLayout.Pages, footnote: MutableState<Int?>, page: MutableIntState,
	audio: MutableState<Audio.State>, book: MutableState<String>, chapterNo: MutableIntState, planDay: PlanDay?, planIndex: Int,
	bible: Bible?, wantVerse: MutableIntState, landLast: MutableState<Boolean>, planAt: MutableState<Int>, forward: Boolean,
) {
	footnote.value = null
	val to = page.intValue + if (forward) 1 else -1
	if (to !in 0 until pages.count) return step(audio, book, chapterNo, planDay, planIndex, bible, chosen, footnote, wantVerse, landLast, planAt, forward, !forward)
	page.intValue = to
	if (audio.value.active) Reading.tracking = false
}

/**
 * Opens the next chapter, or the previous one, landing on its last page when [toEnd]. While a
 * chapter of the plan day is read the day's chapters come in order, and past either end of the day
 * the next or the previous day's (planAt moves with it); otherwise the chapters run on through the
 * Bible's books. Past the last there is nothing to open.
 */
fun step(
	audio: MutableState<Audio.State>, book: MutableState<String>, chapterNo: MutableIntState, planDay: PlanDay?, planIndex: Int,
	bible: Bible?, chosen: SnapshotStateList<Int>, footnote: MutableState<Int?>, wantVerse: MutableIntState,
	landLast: MutableState<Boolean>, planAt: MutableState<Int>, forward: Boolean, toEnd: Boolean,
) {
	var to = nextChapter(book.value, chapterNo.intValue, planDay, planIndex, bible, forward)
	if (to == null && planDay != null && planIndex >= 0) {
		val day = planDay.day + if (forward) 1 else -1
		val chapters = if (day in 1..planDay.plan.days) chaptersOf(planDay.plan, day) else emptyList()
		to = (if (forward) chapters.firstOrNull() else chapters.lastOrNull()) ?: return
		planAt.value = day
	}
	if (to == null) return
	if (audio.value.active) Reading.tracking = false
	goChapter(chosen, footnote, book, chapterNo, wantVerse, landLast, to.first, to.second)
	landLast.value = toEnd
}

/**
 * The chapter after (or before) [book] [chapter]: the plan day's next one while it is read, else
 * the next in the book or the first of the next book of [bible]; null past the end.
 */
fun nextChapter(book: String, chapter: Int, planDay: PlanDay?, planIndex: Int, bible: Bible?, forward: Boolean): Pair<String, Int>? {
	if (planDay != null && planIndex >= 0) return planDay.chapters.getOrNull(planIndex + if (forward) 1 else -1)
	val books = bible?.books ?: return null
	val i = books.indexOfFirst { it.code == book }
	if (i < 0) return null
	return when {
		forward && chapter < books[i].chapters -> book to chapter + 1
		forward -> books.getOrNull(i + 1)?.let { it.code to 1 }
		chapter > 1 -> book to chapter - 1
		else -> books.getOrNull(i - 1)?.let { it.code to it.chapters }
	}
}

/** The chapters a plan's [day] reads, in order, as book and chapter. */
fun chaptersOf(plan: Plan, day: Int): ArrayList<Pair<String, Int>> =
	plan.day(day).flatMapTo(ArrayList()) { r -> (r.from..r.to).map { r.book to it } }

/**
 * Where a page starts so that [verse] opens it: the chapter's top for its first verse, else the
 * verse's first line, or the headings above it when it opens its paragraph.
 */
fun landingY(laid: ChapterLayout, verse: Int): Float {
	val piece = laid.verses[verse]?.firstOrNull() ?: return 0f
	if (verse == laid.verses.firstKey()) return 0f
	var b = piece.block
	if (piece.start == 0) while (b > 0 && laid.blocks[b - 1].heading) b--
	return if (b != piece.block) laid.blocks[b].top else laid.yOf(verse)
}

/**
 * [chapter] laid out [width] px wide in [look]: a measured block for each heading and paragraph,
 * stacked with half a line above each heading, and the pieces of each verse, from its number to
 * its last word. Verse numbers are small, raised and bold; the words of Jesus are bold with
 * [TextLook.jesusBold]; a note mark is a raised star that carries its note's index as the "note"
 * annotation, which [ChapterLayout.hit] finds.
 */
fun layChapter(chapter: Chapter, look: TextLook, measurer: TextMeasurer, width: Int): ChapterLayout {
	val style = TextStyle(color = Color.Black, fontFamily = look.family, fontSize = look.size.sp, lineHeight = (look.size * look.spacing).sp,
		textDirection = if (look.rtl) TextDirection.Rtl else TextDirection.Ltr)
	val raised = SpanStyle(fontSize = (look.size * 0.6f).sp, baselineShift = BaselineShift.Superscript)
	val blocks = ArrayList<ChapterLayout.Laid>()
	val verses = TreeMap<Int, List<ChapterLayout.Piece>>()
	var top = 0f
	var verse = 0
	for (block in chapter.blocks) {
		val b = blocks.size
		val text = buildAnnotatedString {
			// The verse being read runs on over what was just added, from [from].
			fun piece(from: Int) {
				if (verse == 0) return
				val list = verses[verse].orEmpty()
				val last = list.lastOrNull()
				verses[verse] = if (last != null && last.block == b) list.dropLast(1) + last.copy(end = length) else list + ChapterLayout.Piece(b, from, length)
			}
			when (block) {
				is Block.Heading -> withStyle(SpanStyle(fontWeight = FontWeight.Bold,
					fontStyle = if (block.kind == HeadingKind.Parallel || block.kind == HeadingKind.Speaker) FontStyle.Italic else null)) { append(block.text) }
				is Block.Para -> withStyle(paragraph(block.kind, look.size.sp)) {
					// Whether the text so far ends in a space, so that a verse number after words gets one.
					var spaced = true
					for (span in block.spans) {
						if (span is Span.Verse && !spaced) append(' ')
						val from = length
						when (span) {
							is Span.Verse -> {
								verse = span.number
								withStyle(raised.copy(fontWeight = FontWeight.Bold)) { append(span.label) }
								append(' ')
							}
							is Span.Text -> withStyle(SpanStyle(fontWeight = if (span.jesus && look.jesusBold) FontWeight.Bold else null,
								fontStyle = if (span.added || span.selah) FontStyle.Italic else null,
								fontFeatureSettings = if (span.lord) "smcp" else null)) { append(span.text) }
							is Span.Note -> {
								pushStringAnnotation("note", "${span.index}")
								withStyle(raised) { append('*') }
								pop()
							}
						}
						spaced = when (span) { is Span.Verse -> true; is Span.Text -> span.text.lastOrNull()?.isWhitespace() ?: spaced; is Span.Note -> false }
						piece(from)
					}
				}
			}
		}
		val layout = measurer.measure(text, style, constraints = Constraints.fixedWidth(width))
		if (block is Block.Heading && b > 0) top += layout.multiParagraph.getLineBottom(0) / 2
		blocks.add(ChapterLayout.Laid(layout, top, block is Block.Heading))
		top += layout.size.height
	}
	return ChapterLayout(blocks, verses)
}

/** How a paragraph of [kind] is set: prose indents its first line, poetry and lists hang. */
private fun paragraph(kind: ParaKind, em: TextUnit): ParagraphStyle = when (kind) {
	ParaKind.Prose -> ParagraphStyle(textIndent = TextIndent(firstLine = em))
	ParaKind.Indent -> ParagraphStyle(textIndent = TextIndent(em, em))
	ParaKind.Poetry1, ParaKind.List1 -> ParagraphStyle(textIndent = TextIndent(0.sp, em * 2))
	ParaKind.Poetry2, ParaKind.List2 -> ParagraphStyle(textIndent = TextIndent(em, em * 2))
	ParaKind.Poetry3 -> ParagraphStyle(textIndent = TextIndent(em * 2, em * 2))
	ParaKind.Center -> ParagraphStyle(textAlign = TextAlign.Center)
	ParaKind.Right -> ParagraphStyle(textAlign = TextAlign.End)
	ParaKind.Flush, ParaKind.Blank -> ParagraphStyle()
}
