/*
 * Increments the shared touch counter on each pointer event that TouchWatch watches, so
 * TouchSettle's timer restarts with every touch.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlinx.coroutines.flow.MutableStateFlow

// Counts every pointer event after the first on the Initial pass, without consuming it.
internal fun touchCounter(touches: MutableStateFlow<Int>): suspend AwaitPointerEventScope.() -> Unit = {
    awaitPointerEvent(PointerEventPass.Initial)
    while (true) {
        // Each new value reaches TouchWatch's collectLatest.
        touches.value++
        awaitPointerEvent(PointerEventPass.Initial)
    }
}
