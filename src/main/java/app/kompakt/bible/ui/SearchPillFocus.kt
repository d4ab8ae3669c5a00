/*
 * Keeps the auto-focus flag and the FocusRequester together so that a coroutine effect can call
 * invoke. A false flag makes invoke return at once.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.focus.FocusRequester

// Effect body for SearchPill: moves focus to the field when auto-focus is enabled.
class SearchPillFocus(
    val autoFocus: Boolean,
    val focus: FocusRequester,
) {
    suspend fun invoke() {
        if (autoFocus) {
          focus.requestFocus()
        }
    }
}
