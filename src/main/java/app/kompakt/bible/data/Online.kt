package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.of
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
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

        /** [key] of [obj] as text, or null. */
        @JvmName("strOf")
        internal fun str(obj: JsonObject, key: String) = obj.str(key)

        /**
         * The body that [url] answers to a GET with [headers], reached through outsideUrl. A code the
         * [service] refuses (401, 403), any other error status and a failed connection throw
         * Net.Failure with a message to show; its status is the HTTP status, or 0 without one.
         */
        fun get(url: String, headers: Map<String, String>, service: Service): String {
            val connection = URL(outsideUrl(url)).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                val status = connection.responseCode
                if (status == 401 || status == 403) throw Net.Failure(of(R.string.online_code_refused, service.site), status)
                if (status !in 200..299) throw Net.Failure(of(R.string.online_answered, service.site, status), status)
                return connection.inputStream.bufferedReader().use { it.readText() }
            } catch (e: Net.Failure) {
                throw e
            } catch (e: UnknownHostException) {
                throw Net.Failure(of(R.string.common_no_internet), 0)
            } catch (e: IOException) {
                throw Net.Failure(of(R.string.bibles_connection_dropped), 0)
            } finally {
                connection.disconnect()
            }
        }
    }
}
