/*
 * Flags a remote Bible as popular when its abbreviation, normalized, begins with one of a fixed
 * list of lowercase prefixes.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.RemoteBible

/** Abbreviation prefixes of "popular" API translations. */
object ApiBibles {
    val popular = listOf(
        "niv","csb","nkjv","nasb","nlt","amp","msg","nirv","nrsv","lsb","cev","gnt","gnb",
        "ncv","icb","erv","gw","ceb","tpt","leb","net",
    )

    /**
     * Lowercases and drops non-alphanumerics, so "N.K.J.V." becomes "nkjv" and matches.
     */
    fun norm(s: String): String = buildString {
        for (c in s.lowercase()) if (c.isLetterOrDigit()) append(c)
    }

    /** A curated popular translation, by abbreviation prefix. */
    fun popular(b: RemoteBible): Boolean =
        popular.any { norm(b.abbr).startsWith(it) }
}
