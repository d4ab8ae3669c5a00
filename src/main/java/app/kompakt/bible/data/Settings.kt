/*
 * Keeps the reader's preferences in a private SharedPreferences file and exposes them as a
 * MutableStateFlow holding an immutable Values snapshot. On construction it first seals any plain
 * stored codes and drops stale keys, then builds the first snapshot, using defaults for anything
 * missing. Later changes go through update, which writes every field back and then publishes the
 * new snapshot. The ESV code is held outside the snapshot: it is sealed on disk and cached opened
 * in memory.
 */
package app.kompakt.bible.data

import android.content.Context
import androidx.annotation.StringRes
import androidx.core.content.edit
import app.kompakt.bible.R
import kotlinx.coroutines.flow.MutableStateFlow

class Settings(app: Context) {
    data class Values(
        val translation: String,
        val font: ReadingFont,
        val textSize: Int,
        val spacing: Spacing,
        val dark: Boolean,
        val pageKeys: PageKeys,
        val book: String,
        val chapter: Int,
        val verse: Int,
        val placeAt: Long,
        val audioSpeed: Float,
        val smartSpeed: Boolean,
        val jesusBold: Boolean,
        val planId: String,
        val planDay: Int,
    )

    val prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
    /**
     * The snapshot is read from disk only here, so later edits made outside update are not
     * reflected in it.
     */
    val values = MutableStateFlow(
        prefs.run {
            /**
             * One editor serves both the sealing and the key removal, so at most one apply
             * happens.
             */
            val editor = edit()
            // Seal codes that are still stored as plain text, keeping them only if they open back to the same value.
            val rewritten = listOf("esvCode", "apiCode").fold(false) { h, k ->
                val raw = getString(k, null)
                // Null, empty and already "s1:" prefixed values are skipped. A seal result is kept
                // only if it has the prefix and opens back to the raw text; otherwise the raw
                // value stays stored.
                val plain = if (raw.isNullOrEmpty() || raw.startsWith("s1:")) null
                    else Sealed.seal(raw)?.takeIf { it.startsWith("s1:") && Sealed.open(it) == raw }
                // The fold becomes true once any key has been rewritten and stays true.
                plain?.let { editor.putString(k, it); true } ?: h
            }
            // Remove keys that are no longer used.
            val stray = listOf("askHistory", "clientId", "hostId")
                .filter { contains(it) }
                .onEach { editor.remove(it) }
                .isNotEmpty()
            /**
             * Skipping apply when nothing changed avoids a disk write on every launch.
             */
            if (rewritten || stray) editor.apply()
            /**
             * For enum fields, a missing name makes !! throw and an unknown name makes valueOf
             * throw. Both are caught, so the default is used.
             */
            Values(
                translation = getString("translation", null) ?: "engbsb",
                font = runCatching { ReadingFont.valueOf(getString("font", null)!!) }.getOrDefault(ReadingFont.Sans),
                textSize = getInt("textSize", 20),
                spacing = runCatching { Spacing.valueOf(getString("spacing", null)!!) }.getOrDefault(Spacing.Normal),
                dark = getBoolean("dark", false),
                pageKeys = runCatching { PageKeys.valueOf(getString("pageKeys", null)!!) }.getOrDefault(PageKeys.DownForward),
                book = getString("book", null) ?: "JHN",
                chapter = getInt("chapter", 1),
                verse = getInt("verse", 1),
                placeAt = getLong("placeAt", 0L),
                audioSpeed = getFloat("audioSpeed", 1f),
                smartSpeed = getBoolean("smartSpeed", false),
                jesusBold = getBoolean("jesusBold", true),
                planId = getString("planId", null) ?: "",
                planDay = getInt("planDay", 0),
            )
        }
    )

    companion object {
        @JvmField
        val SIZES = listOf(16, 18, 20, 22, 24, 27, 30, 34)

        /** Keeps the reading [font], line [spacing] or side-key choice [pageKeys] given, leaving the others. */
        fun save(font: ReadingFont? = null, spacing: Spacing? = null, pageKeys: PageKeys? = null) =
            app.kompakt.bible.settings.update { it.copy(font = font ?: it.font, spacing = spacing ?: it.spacing, pageKeys = pageKeys ?: it.pageKeys) }
    }

    @Volatile
    var apiOpen: String? = null

    /**
     * Volatile so an opened value cached on one thread is visible to others.
     */
    @Volatile
    private var esvOpen: String? = null

    // Opened once from the sealed stored value and cached.
    var esvCode: String
        get() = esvOpen ?: Sealed.open(prefs.getString("esvCode", "")).also { esvOpen = it }
        set(v) {
            // The trimmed plain value is cached, so the getter never has to reopen what was just
            // set.
            esvOpen = v.trim()
            prefs.edit { putString("esvCode", Sealed.seal(v.trim())) }
        }

    /** The API.Bible code, opened once from the sealed stored value and cached like the ESV code. */
    val apiCode: String
        get() = apiOpen ?: Sealed.open(prefs.getString("apiCode", "")).also { apiOpen = it }

    /**
     * The lambda receives the current snapshot. If it returns an equal copy, nothing is written or
     * published.
     */
    fun update(set: (Values) -> Values) {
        val v = values.value
        var n = set(v)
        if (n == v) return
        // For example, going from JHN 3:16 to 3:17 with placeAt unchanged stamps the current time.
        // A caller that sets placeAt itself keeps its own value.
        if ((n.book != v.book || n.chapter != v.chapter || n.verse != v.verse) && n.placeAt == v.placeAt) n = n.copy(placeAt = System.currentTimeMillis())
        // All fields are rewritten, not just the ones that changed.
        prefs.edit {
            putString("translation", n.translation)
            putString("font", n.font.name)
            putInt("textSize", n.textSize)
            putString("spacing", n.spacing.name)
            putBoolean("dark", n.dark)
            putString("pageKeys", n.pageKeys.name)
            putString("book", n.book)
            putInt("chapter", n.chapter)
            putInt("verse", n.verse)
            putLong("placeAt", n.placeAt)
            putFloat("audioSpeed", n.audioSpeed)
            putBoolean("smartSpeed", n.smartSpeed)
            putBoolean("jesusBold", n.jesusBold)
            putString("planId", n.planId)
            putInt("planDay", n.planDay)
        }
        values.value = n
    }
}

/** The reading fonts, each with the name shown for it. */
enum class ReadingFont(val label: String) {
    Sans("Lato"),
    Serif("Literata"),
    Accessible("Atkinson Hyperlegible"),
    System("System"),
}

/** Line spacing: its label and the line height as a multiple of the text size. */
enum class Spacing(@param:StringRes val labelId: Int, val factor: Float) {
    Tight(R.string.settings_spacing_tight, 1.25f),
    Normal(R.string.settings_spacing_normal, 1.45f),
    Loose(R.string.settings_spacing_loose, 1.7f),
}

/** Whether the volume keys turn pages, and which of them goes forward. */
enum class PageKeys(@param:StringRes val labelId: Int) {
    Off(R.string.settings_page_keys_off),
    DownForward(R.string.settings_page_keys_down_forward),
    UpForward(R.string.settings_page_keys_up_forward),
}
