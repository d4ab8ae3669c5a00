/*
 * Counts each finger-down over the paged column into the shared touches flow, so observers see a
 * new value per touch.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** Reads the pointer events over the paged column into [touches]. */
internal class PagedColumnTouchLoop(private val touches: MutableStateFlow<Int>) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(scope: PointerInputScope) {
      scope.awaitPointerEventScope {
          while (true) {
              // requireUnconsumed = false also counts downs that child gestures already consumed;
              // the loop only ends when the pointer input scope is cancelled.
              awaitFirstDown(requireUnconsumed = false)
              touches.update { current -> current + 1 }
          }
      }
  }
}
