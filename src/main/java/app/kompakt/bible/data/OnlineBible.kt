/*
 * Serves Bible chapters from a remote source. Reads check the keep first, and each freshly parsed
 * chapter is stored with its raw body. Books come from the translation's list, or from the
 * Protestant canon when that list is empty. keepOffline saves the wanted span to a DiskKeep,
 * checks the source's stamp when due, and then fetches missing chapters. keeping() counts how many
 * of that span are held, and both methods match chapters by "code.chapter" keys from
 * chapters(want).
 */
package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.resources
import java.io.UnsupportedEncodingException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * A Bible read from an online source; every chapter fetched is stored in the keep.
 */
class OnlineBible(
    val translation: OnlineTranslation,
    val source: Source,
    val keep: Keep,
) : Bible(translation.id) {

    /**
     * Built once at construction; canon names win over the source's, the same name is passed
     * twice, and the last field is empty.
     */
    override val books: List<BookInfo> = run {
        val list = translation.books.ifEmpty {
            Canon.protestant.map { OnlineBook(it.code, it.name, it.chapters) }
        }
        list.map { b ->
            val canon = Canon.book(b.code)
            val name = canon?.name ?: b.name
            BookInfo(b.code, name, name, b.chapters, "")
        }
    }

    override suspend fun load(bookCode: String, chapter: Int): Chapter? {
        keep.get(bookCode, chapter)?.let { return it }
        // Returns null without any network call when info has nothing for the code.
        if (info(bookCode) == null) return null
        return withContext(Dispatchers.IO) {
            val body = source.chapter(bookCode, chapter)
            val parsed = parseChapter(body, bookCode, chapter)
            // Only a parsed chapter is kept; a body that fails to parse becomes a Net.Failure with
            // status 0 naming the translation's abbreviation.
            if (parsed != null) {
                keep.put(bookCode, chapter, parsed, body)
                return@withContext parsed
            }
            // Without Android resources, fall back to the English string table.
            val res = resources
            val message = if (res == null) {
                val text = Words.English.strings[Words.English.names[R.string.online_not_in_named]]
                Words.English.format(text ?: "", translation.abbr)
            } else {
                res.getString(R.string.online_not_in_named, translation.abbr)
            }
            throw Net.Failure(message, 0)
        }
    }

    /**
     * Never calls the source, so only chapters already in the keep are returned.
     */
    override fun chapter(code: String, chap: Int): Chapter? = keep.get(code, chap)

    /**
     * A blank query yields an empty list and 0 without calling the source. Otherwise the source's first
     * page is asked for, one request however large [limit] is, with how many hits there are in all.
     */
    @Throws(Net.Failure::class, UnsupportedEncodingException::class)
    override fun search(query: String, limit: Int): Pair<List<Bible.Hit>, Int> =
        if (query.isBlank()) emptyList<Bible.Hit>() to 0 else source.search(query, 1).let { (hits, total) -> hits.take(limit) to total }

    override fun copyright(): String = translation.copyright

    fun keeping(): Keeping {
        // Only a DiskKeep can report holdings; any other keep reads as Kept.None.
        val disk = keep as? DiskKeep ?: return Keeping(Kept.None, 0, 0)
        val want = disk.state.want
        if (want == Kept.None) return Keeping(want, 0, 0)
        val all = chapters(want)
        val have = disk.held()
        // Example: a span of 260 chapters with 100 of their keys in held gives Keeping(want, 100,
        // 260).
        return Keeping(want, all.count { "${it.first}.${it.second}" in have }, all.size)
    }

    /**
     * Downloads every chapter of the wanted span that is not yet held, reporting progress as it goes.
     * Chapters the source lacks (404) or that fail to parse are skipped. When the last check is older
     * than a fortnight, or when [onlyIfDue] is false, the source's stamp is checked; if it changed,
     * the kept chapters are cleared first. A 401 or 403 clears everything kept.
     */
    suspend fun keepOffline(
        want: Kept,
        onlyIfDue: Boolean,
        now: () -> Long = System::currentTimeMillis,
        pause: Long = 120,
        progress: (Int, Int) -> Unit,
    ) =
        withContext(Dispatchers.IO) {
            val disk = keep as? DiskKeep ?: return@withContext
            // Kept.None only saves a fresh KeptState; held chapters are not cleared here.
            if (want == Kept.None) return@withContext disk.save(KeptState())
            val list = chapters(want)
            val asked = disk.state.copy(want = want)
            // The span is saved before any network work, so keeping() shows it even if the fetch
            // later fails.
            disk.save(asked)
            val stale = now() - asked.checked > VERIFY_EVERY
            if (onlyIfDue && !stale && disk.held().let { held -> list.all { "${it.first}.${it.second}" in held } }) return@withContext

            if (stale || !onlyIfDue) {
                val stamp = try {
                    source.stamp().orEmpty()
                } catch (e: Net.Failure) {
                    // The source refused access: drop everything kept.
                    if (e.status == 401 || e.status == 403) { disk.clearChapters(); disk.save(KeptState()) }
                    throw e
                }
                // An empty stamp saves nothing, so checked stays old and the next run is stale
                // again.
                if (stamp.isNotEmpty()) {
                    // A first stamp is only recorded; chapters are cleared only when an earlier,
                    // different stamp exists.
                    if (asked.stamp.isNotEmpty() && stamp != asked.stamp) disk.clearChapters()
                    disk.save(asked.copy(stamp = stamp, checked = now()))
                }
            }

            val held = disk.held()
            // Counting starts from chapters already held; skipped chapters never count, so done
            // can end below list.size.
            var done = list.count { "${it.first}.${it.second}" in held }
            progress(done, list.size)
            for ((code, ch) in list) {
                coroutineContext.ensureActive()
                if ("$code.$ch" in held) continue
                val body = try { source.chapter(code, ch) } catch (e: Net.Failure) { if (e.status == 404) continue else throw e }
                val parsed = parseChapter(body, code, ch) ?: continue
                disk.put(code, ch, parsed, body)
                done++; progress(done, list.size)
                // Spaces out requests, and as a suspension point it also lets cancellation stop
                // the loop.
                delay(pause)
            }
        }

    /** Every chapter the mark asks for — all, or the New Testament. */
    fun chapters(want: Kept): List<Pair<String, Int>> {
        if (want == Kept.None) return emptyList()
        val out = ArrayList<Pair<String, Int>>()
        for (b in books) {
            // Kept.Whole takes every book; any other mark keeps only New Testament books.
            if (want != Kept.Whole && b.testament != Canon.Testament.New) continue
            for (c in 1..b.chapters) out += b.code to c
        }
        return out
    }

    companion object {
        /**
         * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms, a fortnight.
         */
        private const val VERIFY_EVERY = 14L * 24 * 60 * 60 * 1000
    }
}
