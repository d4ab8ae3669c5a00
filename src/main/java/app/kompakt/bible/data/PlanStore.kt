/*
 * Keeps each plan's progress in a state flow that is loaded once from plans.json and rewritten
 * whole on every change. start and mark build a new list, and save publishes it before writing.
 */
package app.kompakt.bible.data

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Reading-plan progress. It keeps just the day numbers ticked off for each plan.
 */
class PlanStore(app: Context) {
    private val file = File(app.filesDir, "plans.json")
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * A missing or unparsable file yields an empty list instead of an error.
     */
    val active = MutableStateFlow(
        runCatching { json.decodeFromString(ListSerializer(PlanProgress.serializer()), file.readText()) }
            .getOrElse { emptyList() },
    )

    fun progress(id: String): PlanProgress? = active.value.firstOrNull { it.id == id }

    fun start(id: String) {
        if (progress(id) != null) return
        save(active.value + PlanProgress(id))
    }

    /** Tick a day off, or untick it. */
    fun mark(day: Int, id: String, done: Boolean) {
        save(
            active.value.map {
                // Marking a plan that has no entry changes nothing.
                if (it.id != id) it else
                    it.copy(done = if (done) it.done + day else it.done - day)
            },
        )
    }

    private fun save(list: List<PlanProgress>) {
        active.value = list
        // The flow is already updated, so a failed write leaves memory ahead of the file.
        val tmp = File("$file.tmp")
        runCatching {
            tmp.writeText(json.encodeToString(ListSerializer(PlanProgress.serializer()), list))
            tmp.renameTo(file)
        }.onFailure { tmp.delete() }
    }
}
