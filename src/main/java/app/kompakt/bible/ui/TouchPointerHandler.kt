/*
 * Bumps the counter once for every pointer event, including moves and releases.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlinx.coroutines.flow.MutableStateFlow

// Counts every pointer event, seen before the children handle it.
class TouchPointerHandler(private val touches: MutableStateFlow<Int>) {
    val block: suspend AwaitPointerEventScope.() -> Unit = {
        while (true) {
            // The Initial pass sees the event before the children do, and since nothing is
            // consumed, the children still receive it.
            awaitPointerEvent(PointerEventPass.Initial)
            touches.value += 1
        }
    }
}
