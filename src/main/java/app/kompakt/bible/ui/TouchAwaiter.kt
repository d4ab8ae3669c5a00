/*
 * Runs the counting loop inside a pointer input scope until the scope cancels it.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.flow.MutableStateFlow

class TouchAwaiter(private val touches: MutableStateFlow<Int>) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.awaitPointerEventScope(TouchPointerHandler(touches).block)
    }
}
