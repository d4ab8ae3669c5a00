/*
 * Callback that stores the given string in the target state and then empties the text state.
 */
package app.kompakt.bible.ui

class SetTextAndClear(
        private val target: androidx.compose.runtime.MutableState<String>,
        private val text: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        target.value = it
        text.value = ""
    }
}
