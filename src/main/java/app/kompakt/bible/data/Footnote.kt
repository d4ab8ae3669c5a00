package app.kompakt.bible.data

/** A translators' note and the verse it belongs to. */
class Footnote(val text: String, val verse: Int)
