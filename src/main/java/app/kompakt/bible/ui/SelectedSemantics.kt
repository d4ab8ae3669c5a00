/*
 * Marks a semantics node as selected exactly when its index equals current, so index 2 with
 * current 2 is selected and index 1 is not.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.selected

class SelectedSemantics(
    val index: Int,
    val current: Int,
) : Function1<SemanticsConfiguration, Unit> {

    override fun invoke(configuration: SemanticsConfiguration) {
        configuration.selected = index == current
    }
}
