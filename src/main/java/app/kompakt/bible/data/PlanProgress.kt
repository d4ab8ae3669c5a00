package app.kompakt.bible.data

import kotlinx.serialization.Serializable

/** How far through a plan the learner is — which days they've ticked off. */
@Serializable
data class PlanProgress(
    val id: String,
    val started: Long = System.currentTimeMillis(),
    val done: Set<Int> = emptySet(),
) {
    /** The first unticked day, or null when the plan is finished. */
    fun next(plan: Plan): Int? = (1..plan.days).firstOrNull { it !in done }
}
