/*
 * Turns daily passages into display texts for a Compose produceState. The splitting, verse lookup
 * and tidying run on the Default dispatcher, and the finished list is published in one assignment
 * to value.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.ProduceStateScope

import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Daily
import app.kompakt.bible.data.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Produces the Light Reading texts off the UI thread: every passage is split
 * into runs of ascending verse numbers, and each run that has text becomes a
 * (reference, label, text) triple. Yields an empty list when no Bible is
 * installed.
 */
internal suspend fun ProduceStateScope<List<Triple<Ref, String, String>>>.lightReadingTexts(
    bible: Bible?,
    passages: List<Daily.Passage>?,
) {
    value = withContext(Dispatchers.Default) {
        if (bible == null) return@withContext emptyList()
        val passages = passages ?: emptyList()
        val split = buildList {
            passages.forEach { p ->
                // A verse not above the previous one starts a new run.
                val runs = mutableListOf<MutableList<Int>>()
                for (v in p.v) {
                    // Runs must be strictly ascending: [3,4,5,2,7] gives [3,4,5] and [2,7], and a
                    // repeated verse such as 5,5 also splits. A passage with no verses adds no
                    // run.
                    if (runs.isNotEmpty() && v > runs.last().last()) runs.last().add(v)
                    else runs.add(mutableListOf(v))
                }
                runs.forEach { add(Daily.Passage(p.b, p.c, it)) }
            }
        }
        split.mapNotNull { p ->
            val spoken = p.v.joinToString(" ") { v -> bible.verse(p.b, p.c, v) }.trim()
            val start = p.v.first()
            // The run counts as a range only when it has no gaps: [3,4,5] gives 5-3 == 3-1, so end
            // is 5; [2,7] gives 5 != 1, so end stays 2 while the label still lists both verses.
            val end = if (p.v.last() - p.v.first() == p.v.size - 1)
                p.v.last() else start
            val ref = Ref(p.b, p.c, start, end)
            // A run whose verses all come back blank is dropped instead of being shown empty.
            if (spoken.isEmpty()) null
            else Triple(ref, referenceLabel(bible.name(p.b), p.c, p.v), Daily.tidy(spoken))
        }
    }
}
