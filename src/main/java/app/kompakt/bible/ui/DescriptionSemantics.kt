/*
 * Writes text into a semantics configuration as an accessible description. classId 0 and every
 * value from 2 upward share the same content-description path.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription

// Semantics block that sets a content description, or a state description for classId 1.
class DescriptionSemantics(val text: String?, val classId: Int) : Function1<SemanticsConfiguration, Unit> {

    override fun invoke(configuration: SemanticsConfiguration) {
        when (classId) {
            // text!! throws NullPointerException when text is null, so every classId except 1
            // needs a non-null text.
            0 -> configuration.contentDescription = text!!
            1 -> {
                if (text != null) {
                    configuration.stateDescription = text
                }
            }
            2 -> configuration.contentDescription = text!!
            3 -> configuration.contentDescription = text!!
            4 -> configuration.contentDescription = text!!
            else -> configuration.contentDescription = text!!
        }
    }
}
