/*
 * Holds the English text tables as untyped hash maps, plus two string helpers: format applies
 * printf-style arguments only when there are any, and plain turns a raw quoted value with
 * backslash escapes into literal text. strings and plurals exist from object initialization, while
 * names is created on first access. of and many read the app's resources, and the English tables
 * while there are none.
 */
package app.kompakt.bible

import android.content.res.Resources

object Words {

    /** The English strings, plurals and names. */
    object English {

        val strings: HashMap<Any?, Any?> = HashMap()
        val plurals: HashMap<Any?, Any?> = HashMap()

        /**
         * With no arguments the pattern is returned unchanged, so a lone percent sign in it does not
         * reach String.format and cannot throw.
         */
        fun format(pattern: String, vararg args: Any?): String =
            if (args.isEmpty()) pattern
            else pattern.format(*args)

        /** The same for a pattern read out of the untyped tables. */
        fun format(pattern: Any, vararg args: Any?): String = format(pattern as String, *args)

        /** Strips surrounding quotes and turns \n, \t and other backslash escapes into their characters. */
        fun plain(v: String): String {
            // Quotes are removed only when both ends have one and the text has at least 2 characters,
            // so a single quote character is kept.
            val text = v
                .trim()
                .let { if (it.length >= 2 && it.startsWith('"') && it.endsWith('"')) it.substring(1, it.length - 1) else it }
            val sb = StringBuilder(text.length)
            var i = 0
            while (i < text.length) {
                val c = text[i]
                // A backslash as the last character has nothing after it, so it fails this test and is
                // appended as is.
                if (c == '\\' && i + 1 < text.length) {
                    sb.append(
                        when (val n = text[i + 1]) {
                            'n'  -> '\n'
                            't'  -> '\t'
                            else -> n
                        }
                    )
                    // Skips both the backslash and the escaped character, so a, backslash, n, b
                    // becomes a, newline, b.
                    i += 2
                    continue
                }
                sb.append(c)
                i++
            }
            return sb.toString()
        }

        val names: HashMap<Any?, Any?> by lazy {
            HashMap<Any?, Any?>()
        }

    }
}

/** The app's resources, set when BibleApp starts; null means the English tables. */
var resources: Resources? = null

/** String [id] formatted with [args]. */
fun of(id: Int, vararg args: Any?): String =
    resources?.getString(id, *args)
        ?: Words.English.format(lookupThrough(id, Words.English.names, Words.English.strings) as String? ?: "", *args)

/** Plural [id] for [count], formatted with [args]. */
fun many(id: Int, count: Int, vararg args: Any?): String =
    resources?.getQuantityString(id, count, *args)
        ?: Words.English.format(lookupThrough(id, Words.English.names, Words.English.plurals) as String? ?: "", *args)
