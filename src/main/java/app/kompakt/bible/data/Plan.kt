/*
 * Defines the fixed reading plans and splits each plan's chapters into daily portions. A plan
 * holds display string ids and one or more tracks of book codes. Its name and about text are
 * resolved from app resources, or from the built-in English strings when no resources are set. The
 * day schedule is built lazily on the first lookup, giving each day an equal-sized slice of every
 * track.
 */
package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.resources

class Plan(
    // Stable identifier ("year", "gospels", ...).
    val id: String,
    // String resource ids; both display strings are resolved at display time.
    val nameId: Int,
    val aboutId: Int,
    val days: Int,
    /**
     * Groups of book codes, one group per track. Every day of the plan
     * reads its share of each track.
     */
    val tracks: List<List<String>>
) {
    // Falls back to the built-in English strings when no resources are set.
    val name: String
        get() {
            // Copying the top-level resources property into a local lets the null check smart-cast
            // it; the English fallback maps the resource id to a key through Words.English.names.
            val res = resources
            return if (res == null) {
                Words.English.format(Words.English.strings[Words.English.names[nameId]] ?: "")
            } else {
                res.getString(nameId)
            }
        }

    /**
     * Resolved on every read in the same way as name, using aboutId.
     */
    val about: String
        get() {
            val res = resources
            return if (res == null) {
                Words.English.format(Words.English.strings[Words.English.names[aboutId]] ?: "")
            } else {
                res.getString(aboutId)
            }
        }

    /**
     * Built once, on the first call to day; entry i holds the readings for day i+1, joining one slice
     * from each track in track order.
     */
    private val schedule: List<List<Reading>> by lazy {
        List(days) { day ->
            tracks.flatMap { track ->
                // Each track's chapters are spread evenly, day d starting at the rounded d * chapters / days;
                // e.g. the 150 psalms over 30 days give Psalms 1–5 on day 1 and 146–150 on day 30.
                val chapters = track.flatMap { code -> (1..(Canon.book(code)?.chapters ?: 0)).map { code to it } }
                fun start(d: Int) = (2 * d * chapters.size + days) / (2 * days)
                chapters.subList(start(day), start(day + 1))
                    .groupBy({ it.first }, { it.second })
                    .map { (code, numbers) -> Reading(code, numbers.first(), numbers.last()) }
            }
        }
    }

    /** Readings for 1-based [day], from every track; empty outside the plan. */
    fun day(day: Int): List<Reading> = schedule.getOrElse(day - 1) { emptyList() }

    companion object {
        /** The plan with [id], or null. */
        fun byId(id: String): Plan? = list.firstOrNull { it.id == id }

        /** Book codes of the Protestant canon, so plans can slice it by testament. */
        private val canon = Canon.protestant.map { it.code }

        /**
         * Plans in display order; year2 reads from two tracks each day, the first 39 canon codes
         * and the rest, so every day mixes both.
         */
        val list =
            listOf(
                Plan(
                    "year",
                    R.string.plans_bible_in_a_year,
                    R.string.plans_bible_in_a_year_about,
                    365,
                    listOf(canon)
                ),
                Plan(
                    "year2",
                    R.string.plans_old_and_new_together,
                    R.string.plans_old_and_new_together_about,
                    365,
                    listOf(canon.take(39), canon.drop(39))
                ),
                Plan(
                    "nt90",
                    R.string.plans_new_testament_90_days,
                    R.string.plans_new_testament_90_days_about,
                    90,
                    listOf(canon.drop(39))
                ),
                Plan(
                    "gospels",
                    R.string.plans_gospels_30_days,
                    R.string.plans_gospels_30_days_about,
                    30,
                    listOf(listOf("MAT", "MRK", "LUK", "JHN"))
                ),
                Plan(
                    "psalms",
                    R.string.plans_psalms_30_days,
                    R.string.plans_psalms_30_days_about,
                    30,
                    listOf(listOf("PSA"))
                ),
                Plan(
                    "proverbs",
                    R.string.plans_proverbs_month,
                    R.string.plans_proverbs_month_about,
                    31,
                    listOf(listOf("PRO"))
                ),
                Plan(
                    "paul",
                    R.string.plans_pauls_letters_30_days,
                    R.string.plans_pauls_letters_30_days_about,
                    30,
                    listOf(listOf(
                        "ROM", "1CO", "2CO", "GAL", "EPH", "PHP", "COL",
                        "1TH", "2TH", "1TI", "2TI", "TIT", "PHM"
                    ))
                )
            )
    }
}
