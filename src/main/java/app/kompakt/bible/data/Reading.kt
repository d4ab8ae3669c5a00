package app.kompakt.bible.data

/**
 * A passage the plan asks for — "Exodus 1–2" — as a book and an inclusive range.
 */
data class Reading(
    val book: String,
    val from: Int,
    val to: Int,
) {
    /** [name] with the range, e.g. "Genesis 1–2"; a single chapter goes through [Canon.single]. */
    fun label(name: String): String =
        if (to > from) "$name $from–$to" else "${Canon.single(name, book)} $from"
}
