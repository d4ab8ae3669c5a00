/*
 * Turns a chapter's measured audio length and its text into verse start times. It measures the
 * duration first, then reads the text on the IO dispatcher; the weights drive both the restarted
 * listener and a running sum whose times are cached in esvTimes under the key.
 */
package app.kompakt.bible.audio

import app.kompakt.bible.data.Block
import app.kompakt.bible.data.HeadingKind
import app.kompakt.bible.data.Span

import java.util.TreeMap

import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Per-verse start times (ms) for an ESV chapter, estimated from the text. Each verse is weighted by its length plus a cost per comma, colon or
 * semicolon, sentence end and dash. The chapter's measured duration is then spread across the leading title headings and the verses in that
 * proportion. Also restarts the listener. Null if the duration can't be measured, the text can't be read, or the chapter has no verses.
 */
internal suspend fun Audio.syncEsvVerseTimes(book: String, chapterNumber: Int, key: String): List<Pair<Int, Long>>? {
    var durationMs = 0L
    // If the measurement times out after 30 seconds, durationMs stays 0 and the next check returns
    // null.
    withTimeoutOrNull(30_000) { durationMs = esvChapterDurationMs(book, chapterNumber) }
    if (durationMs <= 0) return null
    val chapter = runCatching { withContext(Dispatchers.IO) { chapterText(book, chapterNumber) } }.getOrNull() ?: return null
    val verses = TreeMap(chapter.verses).entries.map { (verse, text) ->
        verse to (text.length +
            2.4392914780730504 * text.count { it == ',' } +
            8.6838683661956 * text.count { it == ':' || it == ';' } +
            7.958717164364895 * text.count { it == '.' || it == '!' || it == '?' } +
            5.48006897630244 * text.count { it == '–' || it == '—' } +
            6.953005581106883)
    }
    // Only title headings before the first paragraph with a verse count toward the lead-in.
    var title = 0
    for (block in chapter.blocks) {
        when (block) {
            is Block.Heading -> if (block.kind == HeadingKind.Title) {
                // A title counts its length without surrounding whitespace or a trailing period.
                title += block.text.trim().removeSuffix(".").length
            }
            is Block.Para -> if (block.spans.any { it is Span.Verse }) break
        }
    }
    val plan = Pauses.Weights(title, 0, verses).takeIf { verses.isNotEmpty() } ?: return null
    // The earlier listener is cancelled before the new one is launched, so it does not keep
    // running alongside it.
    listener?.cancel()
    listener = scope.launch { listen(durationMs, book, chapterNumber, plan) }
    val weights = verses.map { max(it.second, 1.0) }
    // Seconds per weight unit after holding back 0.2 s; e.g. 60 000 ms, weights summing to 290 and
    // before 10 give 59.8 / 300 ≈ 0.1993.
    val scale = max(durationMs / 1000.0 - 0.2, 1e-3) / (weights.sum() + plan.before)
    var cursor = plan.before * scale
    // Each start is taken before the cursor moves, so the first verse begins at before × scale, ≈
    // 1.993 s above.
    val starts = weights.map { weight -> cursor.also { cursor += weight * scale } }
    // Seconds become rounded milliseconds, giving 1993 for that first verse.
    val times = verses.indices.map { verses[it].first to Math.round(starts[it] * 1000) }
    esvTimes[key] = times
    return times
}
