/*
 * The rows of a plan's list of days that ImportScreenItems_1 names: the end of a plan read through,
 * and one day with its readings.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.R
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Plan
import app.kompakt.bible.data.PlanProgress
import app.kompakt.bible.many
import app.kompakt.bible.of

/** Says that [plan] is read through. */
@Composable
fun PlanDone(plan: Plan) = ListRow(of(R.string.plans_finished), detail = many(R.plurals.plans_all_days_read, plan.days, plan.days), emphasized = true, onClick = null)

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
