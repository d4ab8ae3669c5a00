package app.kompakt.bible.data

/** A remote translation listing. */
data class RemoteBible(
    val id: String,
    val abbr: String,
    val name: String,
    val open: Boolean,
)
