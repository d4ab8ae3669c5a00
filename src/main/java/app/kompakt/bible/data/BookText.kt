package app.kompakt.bible.data

/** A book's code and names together with its chapters. */
class BookText(val code: String, val name: String, val longName: String, val chapters: List<Chapter>)
