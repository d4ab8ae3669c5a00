/*
 * Produces composable content bodies, chosen by classId, that each draw on one captured value. The
 * bodies are a wrapper that turns off ripples, a document block, a glyph for an annotation kind,
 * and a row naming a service's publisher and site. Every branch first decides whether it may skip.
 * When the low two bits of changed equal 2 and the composer reports skipping, it jumps to the end
 * of its group instead of emitting anything.
 */
package com.calralin.mmd

import android.content.res.Resources
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Service
import app.kompakt.bible.resources
import app.kompakt.bible.ui.BookmarkGlyph
import app.kompakt.bible.ui.Doc
import app.kompakt.bible.ui.DocBlock
import app.kompakt.bible.ui.HighlightGlyph
import app.kompakt.bible.ui.InfoRow
import app.kompakt.bible.ui.PencilGlyph
import app.kompakt.bible.compose
import androidx.compose.ui.unit.dp

// Composable content lambda; classId selects which content is emitted.
class ThemeMMDContent(private val classId: Int, private val content: Any?) : Function2<Composer, Int, Unit> {

    /**
     * For example, changed 6 (binary 110) masks to 2 and may skip, while changed 5 masks to 1 and
     * always runs the body.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                if (((changed and 0x3) != 0x2 || !composer.skipping)) {
                    // Providing null for LocalRippleConfiguration disables ripple feedback for
                    // everything inside the wrapped content.
                    composer.compose { CompositionLocalProvider(LocalRippleConfiguration provides null, content as @Composable () -> Unit) }
                    return
                }
                composer.skipToGroupEnd()
                return
            }
            1 -> {
                if (((changed and 0x3) != 0x2 || !composer.skipping)) {
                    composer.compose { DocBlock(content as Doc.Block) }
                    return
                }
                composer.skipToGroupEnd()
                return
            }
            2 -> {
                if (((changed and 0x3) != 0x2 || !composer.skipping)) {
                    // Glyph matching the annotation kind
                    when ((content as Kind).ordinal) {
                        0 -> {
                            // Each kind opens a replace group with its own key, so a change of
                            // kind replaces the glyph's slots instead of reusing them. The single
                            // endReplaceGroup after the when closes whichever group was opened.
                            composer.startReplaceGroup(-33662814)
                            composer.compose { HighlightGlyph(size = 64.dp) }
                        }
                        1 -> {
                            composer.startReplaceGroup(-33661311)
                            composer.compose { BookmarkGlyph(size = 64.dp) }
                        }
                        2 -> {
                            composer.startReplaceGroup(-33659976)
                            composer.compose { PencilGlyph(64.dp) }
                        }
                        else -> {
                            // An unknown ordinal still closes its group before throwing, so group
                            // starts and ends stay paired.
                            composer.startReplaceGroup(-33663725)
                            composer.endReplaceGroup()
                            throw NoWhenBranchMatchedException()
                        }
                    }
                    composer.endReplaceGroup()
                    return
                }
                composer.skipToGroupEnd()
                return
            }
        }
        // Every other classId lands here, and content must then be a Service.
        if (((changed and 0x3) != 0x2 || !composer.skipping)) {
            // Without loaded resources the English strings are used
            val res: Resources? = resources
            // The English text is found by mapping the resource id through names and then into
            // strings. A missing entry becomes an empty string before formatting with no
            // arguments.
            val label = if (res == null) {
                val text = Words.English.strings[Words.English.names[R.string.translations_read_online_from]] as String?
                Words.English.format(text ?: "", arrayOf<Any>())
            } else {
                res.getString(R.string.translations_read_online_from)
            }
            // For example, publisher P with site s gives the value text "P (s)".
            composer.compose { InfoRow(label, "${(content as Service).publisher} (${content.site})") }
            return
        }
        composer.skipToGroupEnd()
        return
    }

}
