/*
 * Holds one string and a classId, and when invoked by the composer draws one of three things from
 * that string: a note block, a date line with top padding, or a centered about block showing a
 * formatted version line. Every branch checks the change bits first. It skips to the group end
 * only when the low two bits of num equal 2 and the composer is skipping; otherwise it emits its
 * content.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.compose
import app.kompakt.bible.resources

class TextBlockContent(
    @JvmField val text: String,
    @JvmField val classId: Int
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(composerImpl: ComposerImpl, num: Int) {
        when (classId) {
            0 ->
                if ((num and 3) != 2 || !composerImpl.skipping) {
                    composerImpl.compose { DocBlock(Doc.Block.Note(text)) }
                } else {
                    composerImpl.skipToGroupEnd()
                }
            1 ->
                if ((num and 3) != 2 || !composerImpl.skipping) {
                    composerImpl.compose { DateLine(text, Modifier.padding(top = 6.dp)) }
                } else {
                    composerImpl.skipToGroupEnd()
                }
            else -> {
                if ((num and 3) != 2 || !composerImpl.skipping) {
                    // The one-element array supplies the stored string as the only format
                    // argument.
                    val args = arrayOf<Any?>(text)
                    val res = resources
                    val format: String
                    if (res == null) {
                        // No Android resources available: fall back to the built-in English strings
                        val strings = Words.English.strings
                        // The resource id is mapped through names to a key in strings; a missing
                        // entry leaves template null, which the next line replaces before
                        // formatting.
                        val template = strings[Words.English.names[R.string.about_version]] as String?
                        format = Words.English.format(template ?: "", *args)
                    } else {
                        // With resources present, Android's getString formats about_version with
                        // the same argument.
                        format = res.getString(R.string.about_version, *args)
                    }
                    composerImpl.compose { Centered("CompactBible", listOf(format), SettingsPieces.bigBookIcon) }
                    // Returning here means the skipToGroupEnd below runs only in the skip case.
                    return
                }
                composerImpl.skipToGroupEnd()
            }
        }
    }
}
