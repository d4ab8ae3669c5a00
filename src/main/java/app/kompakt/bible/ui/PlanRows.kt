/*
 * The rows of a plan's list of days that PlanDayItems names: the end of a plan read through,
 * and one day with its readings; and the lowered forms of the saved items' rows that SavedRow calls.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.kompakt.bible.compose
import app.kompakt.bible.R
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Plan
import app.kompakt.bible.data.PlanProgress
import app.kompakt.bible.many
import app.kompakt.bible.of

/** Says that [plan] is read through. */
@Suppress("UNCHECKED_CAST")
@Composable
fun PlanDone(plan: Plan) = ListRow(of(R.string.plans_finished), detail = many(R.plurals.plans_all_days_read, plan.days, plan.days), icon = doneTile as @Composable () -> Unit, emphasized = true, onClick = null)

/** Day [day] of [plan], its readings named as translation [version] names the books; today's stands out, and a read day is ticked. */
@Composable
fun PlanDayRow(day: Int, plan: Plan, today: Int?, progress: PlanProgress, nav: Nav, version: String) {
	val bible = bibles.bible(version)
	ListRow(
		"$day",
		value = if (day in progress.done) "\u2713" else null,
		emphasized = day == today,
		detail = plan.day(day).joinToString(", ") { it.label(bible?.name(it.book) ?: Canon.name(it.book)) },
		onClick = { nav.open(Screen.PlanDay(plan.id, day)) },
	)
}

/** BookmarkRow as SavedRow calls it, with its composer. */
fun BookmarkRow(outline: String, quote: String, onOpen: () -> Unit, onRemove: () -> Unit, composer: Composer, changed: Int) =
	composer.compose { BookmarkRow(outline, quote, onOpen, onRemove) }

/** The row of a highlight or a note, as SavedRow calls it with its composer. */
fun ListRow(title: String, sub: String, removeDescription: String, removeState: () -> Unit, onClick: () -> Unit, composer: Composer, changed: Int, changed1: Int) =
	composer.compose { SavedItemRow(title, sub, removeDescription, removeState, onClick) }
