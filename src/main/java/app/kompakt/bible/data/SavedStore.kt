/*
 * Keeps the highlights, bookmarks and notes in a state flow that is loaded once from saved.json
 * and rewritten whole on every change, as PlanStore keeps plans.
 */
package app.kompakt.bible.data

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** The saved items: highlights, bookmarks and notes. */
class SavedStore(app: Context) {
    private val file = File(app.filesDir, "saved.json")
    private val json = Json { ignoreUnknownKeys = true }

    /** A missing or unparsable file yields an empty list. */
    val items = MutableStateFlow(
        runCatching { json.decodeFromString(ListSerializer(Saved.serializer()), file.readText()) }
            .getOrElse { emptyList() },
    )

    /** Adds [item], or replaces the item with its id in its place. */
    fun put(item: Saved) = save(if (items.value.any { it.id == item.id }) items.value.map { if (it.id == item.id) item else it } else items.value + item)

    fun remove(id: Long) = save(items.value.filter { it.id != id })

    /** Puts back items taken off, e.g. by removeTouching, where they were: the items stand in the order they were made, their ids. */
    fun restore(list: List<Saved>) = save((items.value + list.filter { s -> items.value.none { it.id == s.id } }).sortedBy { it.id })

    /** Takes off the items of the chapter (of [kind] only, when given) that touch any of [verses]; returns them, for undo. */
    fun removeTouching(book: String, chapter: Int, verses: List<Int>, kind: Kind? = null): List<Saved> {
        val gone = items.value.filter { it.book == book && it.chapter == chapter && (kind == null || it.kind == kind) && it.verses.any { v -> v in verses } }
        if (gone.isNotEmpty()) save(items.value - gone.toSet())
        return gone
    }

    private fun save(list: List<Saved>) {
        items.value = list
        val tmp = File("$file.tmp")
        runCatching {
            tmp.writeText(json.encodeToString(ListSerializer(Saved.serializer()), list))
            tmp.renameTo(file)
        }.onFailure { tmp.delete() }
    }
}
