/*
 * Estimates where each verse starts in a chapter's audio, then stores the times in esvTimes as
 * milliseconds. It fetches the audio bytes, builds a loudness envelope, finds quiet gaps in it and
 * places verses proportionally by weight. Dynamic programming then snaps each verse start to a
 * nearby gap end. Each await is capped at 60 seconds. The chapter is checked as current after
 * fetching, so a chapter switched away mid-fetch is dropped, and the verse display is refreshed
 * only if that chapter still plays.
 */
package app.kompakt.bible.audio

import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * True only in esv mode on the same book and chapter.
 */
private fun Audio.isCurrent(book: String, chapter: Int): Boolean {
    val s = state.value
    return s.esv && s.book == book && s.chapter == chapter
}

/** Places each verse's start time in the chapter audio by aligning proportional positions
 *  to detected pauses, and stores the result. */
internal suspend fun Audio.listen(durationMs: Long, book: String, chapter: Int, plan: Pauses.Weights) {
    val bytes = try {
        withTimeoutOrNull(60_000L) { fetchChapterBytes(book, chapter) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        null
    } ?: return
    if (!isCurrent(book, chapter)) return
    // Allowed drift is max(2 s, 2% of durationMs); for example, 300 000 ms allows 6 000 ms.
    val loudness = withTimeoutOrNull(60_000L) { Sound.loudness(bytes) } ?: return
    // skip when the decoded length differs too much from the expected length
    if (abs(loudness.length - durationMs) > max(2000L, durationMs / 50)) return

    val durationSec = loudness.length / 1000.0
    val placed = withContext(Dispatchers.Default) {
        // The 0.01 factors below treat each envelope entry as 10 ms.
        val env = loudness.db
        val pauses = if (env.isEmpty()) emptyList() else {
            // quiet = below the recording's 95th-percentile level by 30 dB
            val sorted = env.copyOf(); java.util.Arrays.sort(sorted)
            // This interpolates between neighbouring ranks; for 101 frames, rank is 95.0, so p95
            // is exactly sorted[95].
            val rank = (sorted.size - 1).toDouble() * 0.95
            val lower = kotlin.math.floor(rank).toInt()
            val upper = minOf(lower + 1, sorted.size - 1)
            val low = sorted[lower].toDouble()
            val p95 = low + (rank - lower) * (sorted[upper] - low)
            val rel = p95 - 30.0
            val gaps = mutableListOf<Pauses.Pause>()
            var start = -1
            // A quiet run ending at frame i becomes a Pause at end time i*0.01 with its length;
            // runs under 12 frames are dropped.
            for (i in env.indices) {
                val quiet = env[i] < rel
                when {
                    quiet && start < 0 -> start = i
                    !quiet && start >= 0 -> {
                        val len = (i - start) * 0.01
                        if (len >= 0.12) gaps.add(Pauses.Pause(i * 0.01, len))
                        start = -1
                    }
                }
            }
            // A quiet run still open at the end closes at the envelope's end.
            if (start >= 0 && (env.size - start) * 0.01 >= 0.12) {
                gaps.add(Pauses.Pause(env.size * 0.01, (env.size - start) * 0.01))
            }
            gaps
        }

        val verses = plan.verses as List<Pair<Int, Double>>
        // The second element of each verse pair is its weight, and before adds leading weight
        // ahead of verse one.
        val weights = verses.map { it.second }
        val before = plan.before
        val extra = before.toDouble()
        val noLead = before == 0
        val t: DoubleArray
        if (verses.isEmpty()) {
            t = doubleArrayOf()
        } else {
            // initial proportional placement
            val w = DoubleArray(weights.size) { max(weights[it], 1.0) }
            val lead = 0.2
            val rate = max(durationSec - lead, 0.001) / (w.sum() + extra)
            val lin = DoubleArray(w.size)
            var acc = extra * rate
            for (i in w.indices) { lin[i] = acc; acc += w[i] * rate }

            // Only gaps of at least 0.25 s that end more than 0.3 s before the audio ends are
            // used.
            val usable = pauses.filter { it.length >= 0.25 && it.end < durationSec - 0.3 }
            if (usable.isEmpty()) {
                t = lin
            } else {
                // candidate pause ENDS per verse — within ±10s of its placement
                val cEnd = mutableListOf<DoubleArray>()
                val cWgt = mutableListOf<DoubleArray>()
                for (i in w.indices) {
                    val lo = lin[i] - 10.0; val hi = lin[i] + 10.0
                    val near = mutableListOf<Pauses.Pause>()
                    // With no leading weight, verse one gets no gap candidates and stays at
                    // lin[0].
                    if (!noLead || i > 0) {
                        for (p in usable) if (p.end in lo..hi) near.add(p)
                    }
                    // Every verse always keeps at least one candidate, and the ascending sort by
                    // end is what the break in the alignment below relies on.
                    near.add(Pauses.Pause(lin[i], 0.0)) // proportional fallback
                    near.sortWith(compareBy<Pauses.Pause> { it.end }.thenBy { it.length })
                    cEnd.add(near.map { it.end }.toDoubleArray())
                    cWgt.add(near.map { it.length }.toDoubleArray())
                }

                // min-cost alignment
                val s0 = lin[0]
                val rateAdj = (durationSec - lead - s0) / w.sum()
                val penT = 3.0; val lenBonus = 2.0; val wCap = 1.2; val wLen = 1.0; val tol = 0.25
                val D = mutableListOf<DoubleArray>(); val P = mutableListOf<IntArray>()
                // Cost is the squared offset from s0 in units of 3 s, minus a bonus for gap length
                // capped at 1.2 s.
                D.add(DoubleArray(cEnd[0].size) { j ->
                    val r = (cEnd[0][j] - s0) / penT; r * r - lenBonus * min(cWgt[0][j], wCap)
                })
                P.add(IntArray(cEnd[0].size) { -1 })
                for (i in 1 until w.size) {
                    val target = w[i - 1] * rateAdj
                    val prev = cEnd[i - 1]; val pd = D[i - 1]
                    val d = DoubleArray(cEnd[i].size); val p = IntArray(cEnd[i].size)
                    for (j in 0 until cEnd[i].size) {
                        val end = cEnd[i][j]
                        var best = 1e18; var arg = -1
                        for (k in prev.indices) {
                            // Previous ends ascend, so once one falls within 0.25 s of end, all
                            // later ones do too.
                            if (prev[k] >= end - tol) break
                            val r = end - prev[k] - target
                            // Dividing by target+1 lets longer verses deviate more for the same
                            // cost.
                            val cost = r * r * wLen / (target + 1.0) + pd[k]
                            if (cost < best) { best = cost; arg = k }
                        }
                        // With no valid predecessor, best stays 1e18 and arg stays -1.
                        d[j] = best - lenBonus * min(cWgt[i][j], wCap); p[j] = arg
                    }
                    D.add(d); P.add(p)
                }
                val lastTarget = w[w.size - 1] * rateAdj
                val lastEnd = cEnd[w.size - 1]; val lastD = D[w.size - 1]
                var bestTotal = 1e18; var argJ = 0
                for (j in lastEnd.indices) {
                    // The last verse is measured against the audio end minus the lead.
                    val r = durationSec - lead - lastEnd[j] - lastTarget
                    val cost = r * r * wLen / (lastTarget + 1.0) + lastD[j]
                    if (cost < bestTotal) { bestTotal = cost; argJ = j }
                }
                // When no path is reachable, the proportional placement is used.
                if (bestTotal >= 1e18) {
                    t = lin
                } else {
                    val res = DoubleArray(w.size)
                    var j = argJ
                    // Backtracking through P starts from the cheapest last candidate.
                    for (i in w.size - 1 downTo 0) { res[i] = cEnd[i][j]; j = P[i][j] }
                    t = res
                }
            }
        }

        verses.mapIndexed { i, v -> v.first to Math.round(t[i] * 1000) }
    }
    // Times are stored even if the chapter is no longer current.
    esvTimes["$book $chapter"] = placed
    if (isCurrent(book, chapter)) {
        state.value = state.value.copy(verse = verseAt(player.currentPosition))
    }
}
