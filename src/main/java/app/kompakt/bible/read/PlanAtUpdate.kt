/*
 * Saves the current plan position into settings when invoked as a suspend call.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableState
import app.kompakt.bible.settings

import kotlinx.coroutines.CoroutineScope

    class PlanAtUpdate(
    private val planAt: MutableState<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // planAt.value is read when the update runs, not when this object is built.
        settings.update { it.copy(planDay = planAt.value) }
    }
}
