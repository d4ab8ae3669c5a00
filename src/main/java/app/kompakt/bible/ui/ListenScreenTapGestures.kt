/*
 * Sends each detected tap's offset to VerseBarActions's seek case, with last as the verse
 * count and this scope supplying the bar width.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.listenScreenTapGestures(last: Int) {
  val onTap = VerseBarActions(last, 1, this)
  detectTapGestures(onTap = { onTap(it) })
}
