/*
 * The reading plans (the list, one plan with its days, one day with its readings) and the saved
 * items (a list of each kind, the note editor), joined from the pieces in
 * PlanAndSavedPieces, ListScreenRows, CoffeePlanAndNoteItems, PlanDayItems,
 * SavedRow and SavedHitAction.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.kompakt.bible.R
import app.kompakt.bible.bookName
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Plan
import app.kompakt.bible.data.PlanProgress
import app.kompakt.bible.data.Reading
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Saved
import app.kompakt.bible.data.Settings
import app.kompakt.bible.of
import app.kompakt.bible.plans
import app.kompakt.bible.saved
import app.kompakt.bible.settings
import app.kompakt.bible.settingsState

/** The plans: those started with their progress, then the others with what each is about. */
@Composable
fun PlansScreen(nav: Nav) {
	val active by plans.active.collectAsState()
	Page(of(R.string.plans_title), nav) {
		val started = active.mapNotNull { p -> Plan.byId(p.id)?.let { p to it } }
		for ((progress, plan) in started) item("active-${plan.id}") { CoffeePlanAndNoteItems(progress, plan, nav, 5).Content() }
		if (started.isNotEmpty()) item("more", morePlansHeading)
		for (plan in Plan.list) if (started.none { it.second == plan }) item(plan.id) { ListScreenRows(3, plan, nav)(currentComposer, 0) }
	}
}

/** Plan [planId]: its start or its progress, and its days with today's (the first unread) and those read. */
@Suppress("UNCHECKED_CAST")
@Composable
fun PlanScreen(nav: Nav, planId: String) {
	val plan = Plan.byId(planId) ?: return
	val active by plans.active.collectAsState()
	val values = settingsState()
	val progress = active.firstOrNull { it.id == planId }
	val days = progress ?: PlanProgress(planId)
	Column(Modifier.fillMaxSize()) {
		Header(plan.name, { nav.back() })
		PagedLazyColumn(Modifier.weight(1f)) {
			if (progress == null) {
				item("about") { Note(plan.about) }
				item("start") { ListScreenRows(2, planId, nav)(currentComposer, 0) }
			} else item("progress") { CoffeePlanAndNoteItems(progress, plan, nav, 5).Content() }
			item("pace") { (ownPaceNote as @Composable () -> Unit)() }
			PlanDayItems(days.next(plan), plan, days, nav, values.value.translation)(this)
		}
	}
}

/** Day [day] of plan [id]: each reading opens the reader there; Done marks the day read and moves on. */
@Composable
fun PlanDayScreen(nav: Nav, id: String, day: Int) {
	val plan = Plan.byId(id) ?: return
	Page(plan.name, nav, trailing = { HeaderButton(of(R.string.common_done), true) { markRead(nav, plan, day) } }) {
		item("day") { DateLine("$day") }
		for (reading in plan.day(day)) item(reading) {
			ListRow(reading.label(bookName(reading.book)), chevron = true, onClick = { readInPlan(nav, plan, day, reading) })
		}
	}
}

/** Reads [reading] in the reader as part of [day] of [plan]. */
private fun readInPlan(nav: Nav, plan: Plan, day: Int, reading: Reading) {
	settings.update { it.copy(planId = plan.id, planDay = day) }
	nav.passage(Ref(reading.book, reading.from, 1))
}

/**
 * Marks [day] of [plan] read and clears it from the reader, then goes back; unless that shows the
 * plan, it goes on to the next unread day, or to the plan when none is left.
 */
private fun markRead(nav: Nav, plan: Plan, day: Int) {
	plans.start(plan.id)
	plans.mark(day, plan.id, true)
	settings.update { VerseBarActions(plan.id, day)(it) as Settings.Values }
	val next = plans.progress(plan.id)?.next(plan)
	nav.back()
	if (nav.top !is Screen.Plan) nav.open(if (next != null) Screen.PlanDay(plan.id, next) else Screen.Plan(plan.id))
}

/** The highlights, bookmarks or notes: each opens at its verse (a note in its editor) and comes off with undo. */
@Suppress("UNCHECKED_CAST")
@Composable
fun SavedListScreen(nav: Nav, kind: Kind) {
	val all by saved.items.collectAsState()
	val items = remember(all, kind) { all.filter { it.kind == kind } }
	val undo = remember { mutableStateOf<Any?>(null) }
	Column(Modifier.fillMaxSize()) {
		Header(of(when (kind) { Kind.Highlight -> R.string.saved_highlights; Kind.Bookmark -> R.string.saved_bookmarks; Kind.Note -> R.string.saved_notes }), { nav.back() })
		PagedLazyColumn(Modifier.weight(1f)) {
			// SavedRow is the item content in its JVM form, with the composer and change flags, so the cast holds when it runs.
			items(items.size, { IconDispatch(11)(items[it])!! }, itemContent = SavedRow(items, kind, nav, undo, undo) as @Composable LazyItemScope.(Int) -> Unit)
		}
		(undo.value as Saved?)?.let { gone ->
			val text = when (kind) { Kind.Note -> of(R.string.saved_note_deleted); Kind.Bookmark -> of(R.string.reader_bookmark_removed); else -> gone.label(bookName(gone.book)) }
			UndoBar(Modifier, text) { saved.restore(listOf(gone)); undo.value = null }
		}
	}
}

/** A bookmark: its place [outline] over its [quote], opened by [onOpen], with a key that takes it off. */
@Composable
fun BookmarkRow(outline: String, quote: String, onOpen: () -> Unit, onRemove: () -> Unit) =
	SavedItemRow(outline, quote, of(R.string.saved_remove_bookmark), onRemove, onOpen) { BookmarkGlyph(true) }

/** A saved item's row, [title] over [sub], opened by [onClick], with a [key] spoken as [removeDescription] that takes it off. */
@Composable
fun SavedItemRow(title: String, sub: String, removeDescription: String, onRemove: () -> Unit, onClick: () -> Unit, key: @Composable () -> Unit = { CloseGlyph(24.dp) }) {
	Row(Modifier.fillMaxWidth()) {
		Column(Modifier.weight(1f)) { ListRow(title, detail = sub, onClick = onClick) }
		PressIcon(removeDescription, onRemove, key)
	}
}

/**
 * The actions of a saved item's row: with [nav], open it at its verse; else take it off, keeping
 * it in [undo] to be put back (kind 0 a bookmark, 1 a highlight or a note).
 */
class SavedListAction(private val item: Saved, private val undo: MutableState<Any?>?, kind: Int, private val nav: Nav? = null) : () -> Unit {

	constructor(nav: Nav, item: Saved) : this(item, null, 2, nav)

	override fun invoke() {
		if (nav != null) SavedHitAction(item.kind, nav, item)()
		else {
			saved.remove(item.id)
			undo?.value = item
		}
	}
}

/** The note [id]: its place and quote over its text, kept as it is written; Delete takes it off, Done leaves. */
@Suppress("UNCHECKED_CAST")
@Composable
fun EditNoteScreen(nav: Nav, id: Long) {
	val note = remember(id) { saved.items.value.firstOrNull { it.id == id } } ?: return
	val text = remember(id) { mutableStateOf(note.note) }
	val deleting = remember(id) { mutableStateOf(false) }
	LaunchedEffect(deleting.value) { if (deleting.value) saved.remove(id) }
	Column(Modifier.fillMaxSize()) {
		Header(note.label(bookName(note.book)), { nav.back() }) {
			CoffeePlanAndNoteItems(note.copy(note = if (deleting.value) "" else text.value), nav, deleting, 4).Content()
		}
		if (deleting.value) (noteDeletedNote as @Composable () -> Unit)()
		else {
			if (note.quote.isNotEmpty()) Note(note.quote)
			BasicTextField(
				text.value,
				{ text.value = it; saved.put(note.copy(note = it)) },
				Modifier.fillMaxWidth().weight(1f).padding(Space.Margin),
				textStyle = MaterialTheme.typography.bodyLarge.copy(fontSize = Type.Label),
			)
		}
	}
}
