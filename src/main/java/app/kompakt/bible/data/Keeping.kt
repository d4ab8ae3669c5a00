package app.kompakt.bible.data

/** Progress of keeping chapters: the plan wanted, chapters held of the total, whether it's running and the last problem. */
data class Keeping(val want: Kept, val have: Int, val total: Int, val running: Boolean = false, val problem: String = "")
