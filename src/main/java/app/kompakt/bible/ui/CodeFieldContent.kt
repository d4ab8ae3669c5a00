/*
 * Wraps one CodeField call in a composable lambda object that holds the field's value, change
 * callback, label, ready flag and keyboard mode, so it can be passed wherever a content slot is
 * expected.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.KeyboardType

class CodeFieldContent(
        private val value: String,
        private val onValueChange: (String) -> Unit,
        private val label: String,
        private val ready: Boolean,
        private val mode: KeyboardType
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        CodeField(
                value = value,
                onValueChange = onValueChange,
                label = label,
                ready = ready,
                mode = mode
        )
    }
}
