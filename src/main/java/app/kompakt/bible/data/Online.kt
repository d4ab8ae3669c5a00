package app.kompakt.bible.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

sealed class Online {
    companion object {
        val ESV = OnlineTranslation(
            id = "esv", service = Service.ESV, abbr = "", name = "English Standard Version",
            copyright = "Scripture quotations are from the ESV® Bible (The Holy Bible, English Standard Version®), " +
                "© 2001 by Crossway, a publishing ministry of Good News Publishers. Used by permission. " +
                "All rights reserved. The ESV text may not be quoted in any publication made available to " +
                "the public by a Creative Commons license. The ESV may not be translated into any other " +
                "language. Users may not copy or download more than 500 verses of the ESV Bible or more " +
                "than one half of any book of the ESV Bible.",
        )

        /** A reference as the ESV service takes it: "Song of Solomon" for that book, and no chapter
         *  number on a one-chapter book when no verses are wanted. */
        fun esvReference(book: String, want: String?, chapter: Int): String {
            val name = when (book) { "" -> "Song of Solomon"; else -> Canon.single(Canon.name(book), book) }
            return when {
                want != null -> "$name $chapter:$want"
                Canon.book(book)?.chapters == 1 -> name
                else -> "$name $chapter"
            }
        }

        internal fun JsonObject.str(key: String) = runCatching { this[key]?.jsonPrimitive?.contentOrNull }.getOrNull()
    }
}
