/*
 * Suspend only in its signature: the body makes one plain requestFocus call, or none when either
 * condition fails.
 */
package app.kompakt.bible.ui

/**
 * Focuses the field once it is ready, but only if nothing has been typed yet.
 */
suspend fun CodeFieldFocus(
        ready: Boolean,
        value: String,
        focus: androidx.compose.ui.focus.FocusRequester
) {
    if (ready && value.isEmpty()) focus.requestFocus()
}
