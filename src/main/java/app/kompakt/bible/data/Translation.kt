/*
 * Holds one translation's metadata as a serializable record and derives a localized label for its
 * contents from its book counts, read through resources when they are loaded and the built-in
 * English strings otherwise.
 */
package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.resources
import kotlinx.serialization.Serializable

/** Describes one Bible translation. */
@Serializable
data class Translation(
    val id: String,
    val abbr: String,
    val name: String,
    val language: String,
    val license: String,
    /** Number of OT books in this translation (0 if NT-only). */
    val ot: Int = 0,
    /** Number of NT books in this translation (0 if OT-only). */
    val nt: Int = 0,
    /** Number of deuterocanonical books included (0 if there are none). */
    val dc: Int = 0,
    val bundled: Boolean = false,
    /** The translation's name in its own script. */
    val native: String? = null,
    /** True for languages read right-to-left. */
    val rtl: Boolean = false,
    val code: String = "",
    val credit: String? = null,
    val online: Service? = null,
) {
    /** Short label describing which parts of the Bible this translation contains. */
    val contents: String get() = when {
        // Branch order matters: this full-Bible check must come first, so that, for example,
        // ot=39, nt=27, dc=7 yields the whole-with-apocrypha label.
        ot >= 39 && nt >= 27 ->
            if (dc > 0) s(R.string.bibles_contents_whole_with_apocrypha)
            else s(R.string.bibles_contents_whole)
        // Zero OT books with a complete NT means NT-only.
        ot == 0 && nt >= 27 -> s(R.string.bibles_contents_new_testament)
        // OT-only; any deuterocanonical books switch to the Septuagint label.
        nt == 0 && ot > 0 ->
            if (dc > 0) s(R.string.bibles_contents_old_testament_septuagint) else s(R.string.bibles_contents_old_testament)
        // Reached with a full NT but a partial OT, for example ot=5 and nt=27.
        nt >= 27 -> s(R.string.bibles_contents_new_and_parts_of_old)
        else -> s(R.string.bibles_contents_parts)
    }

    /** Resolves a string resource, falling back to the built-in English strings when no resources are loaded. */
    private fun s(id: Int): String {
        // Without resources, the id maps to a name and then to an English string, and a missing
        // entry formats an empty string.
        val res = resources
            ?: return Words.English.format(Words.English.strings[Words.English.names[id]] ?: "")
        return res.getString(id)
    }
}
