package app.kompakt.bible.data

import kotlinx.serialization.Serializable

/**
 * One book of an online Bible: its code at the source, its name and its number of chapters.
 */
@Serializable
data class OnlineBook(val code: String, val name: String, val chapters: Int)
