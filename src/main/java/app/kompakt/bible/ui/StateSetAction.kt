/*
 * A no-argument action that writes a fixed value into the captured state, picked by classId: null,
 * true, a Kept value, or false for any id not listed.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.data.Kept

class StateSetAction(
  private val state: MutableState<*>,
  private val classId: Int,
) : Function0<Unit> {

  @Suppress("UNCHECKED_CAST")
  override fun invoke() {
    val target = state as MutableState<Any?>
    when (classId) {
      0, 3, 11 -> target.value = null
      1, 9, 10 -> target.value = true
      6 -> target.value = Kept.NewTestament
      7, 8 -> target.value = Kept.Whole
      else -> target.value = false
    }
  }
}
