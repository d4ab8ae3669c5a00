/*
 * Holds a private serializable record and a comparator whose ordering is chosen by classId. The
 * orderings cover file names, file modification times in either direction, lowercased translation
 * names, and canon order of map-entry keys, books or online books. The fallback orders pairs by
 * their second value descending, with nulls last. Each branch casts both arguments to the type it
 * expects, so other types throw ClassCastException.
 */
package app.kompakt.bible.data

import java.io.File
import java.util.Locale
import kotlinx.serialization.Serializable

class Bibles {
    /**
     * Because file has a default, serialized data without that field still decodes.
     */
    @Serializable
    private data class Own(
        val name: String,
        val abbr: String,
        val file: String = "",
    ) {
    }

    class IndexComparator(private val classId: Int) : Comparator<Any?> {
        override fun compare(a: Any?, b: Any?): Int {
            return when (classId) {
                0 -> compareValues(
                    (a as File).getName(),
                    (b as File).getName()
                )

                // The arguments are swapped, so newer files come first.
                1 -> compareValues(
                    (b as File).lastModified(),
                    (a as File).lastModified()
                )

                // Locale.ROOT keeps the lowercasing independent of the device locale.
                2 -> compareValues(
                    (a as Translation).name.lowercase(Locale.ROOT),
                    (b as Translation).name.lowercase(Locale.ROOT)
                )

                // Keys must be strings, and an entry with another key type throws.
                3 -> compareValues(
                    Canon.order((a as Map.Entry<*, *>).key as String),
                    Canon.order((b as Map.Entry<*, *>).key as String)
                )

                4 -> compareValues(
                    Canon.order((a as Map.Entry<*, *>).key as String),
                    Canon.order((b as Map.Entry<*, *>).key as String)
                )

                // Books outside the canon sort after it, by the number prefix of their file name
                5 -> compareValues(
                    run {
                        val code = (a as BookInfo).code
                        val seq = Canon.order(code)
                        seq.let {
                            // A Canon.order result of 999 takes this path. For example, a file
                            // named "07x.usfm" gives 7 + 500 = 507, and a non-numeric prefix gives
                            // 500.
                            if (it == 999) {
                                val num =
                                    a.file.substring(0, minOf(a.file.length, 2)).toIntOrNull()
                                (num ?: 0) + 500
                            } else it
                        }
                    },
                    run {
                        val code = (b as BookInfo).code
                        val seq = Canon.order(code)
                        seq.let {
                            if (it == 999) {
                                val num =
                                    b.file.substring(0, minOf(b.file.length, 2)).toIntOrNull()
                                (num ?: 0) + 500
                            } else it
                        }
                    }
                )

                6 -> compareValues(
                    Canon.order((a as OnlineBook).code),
                    Canon.order((b as OnlineBook).code)
                )

                // Unlike branch 1, older files come first here.
                7 -> compareValues(
                    (a as File).lastModified(),
                    (b as File).lastModified()
                )

                else -> compareValues(
                    (b as Pair<*, *>).second as Comparable<Any>?,
                    (a as Pair<*, *>).second as Comparable<Any>?
                )
            }
        }
    }
}
