/*
 * Turns vertical drags into page steps by calling whichever forward or back action the state
 * currently holds.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** A vertical swipe steps a page — up forward, down back. The drag distance is
 *  summed over the gesture and, when it ends, compared against 24 dp; a
 *  cancelled drag steps nothing. */
internal suspend fun PointerInputScope.pageSwipes(
    ahead: MutableState<() -> Unit>,
    previous: MutableState<() -> Unit>,
) {
    // Reset on start and cancel, so no distance carries over between gestures.
    var dragged = 0f
    val threshold = density * 24
    detectVerticalDragGestures(
        onDragStart = { dragged = 0f },
        onDragEnd = {
            if (dragged < -threshold) ahead.value()
            else if (dragged > threshold) previous.value()
        },
        onDragCancel = { dragged = 0f },
    ) { _, dragAmount -> dragged += dragAmount }
}
