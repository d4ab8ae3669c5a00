/*
 * Runs one click action on the captured String, picked by classId: open a named bible or language
 * screen, start a plan at day 1, or store a lowercased query and go back.
 */
package app.kompakt.bible.ui

import java.util.Locale
import app.kompakt.bible.plans

class NamedOpenActions(
  private val nav: Nav,
  private val value: String,
  private val classId: Int,
) : Function0<Unit> {

  constructor(value: String, nav: Nav, classId: Int) : this(nav, value, classId)

  override fun invoke() {
    when (classId) {
      0 -> nav.open(Screen.NameBible(value))
      1 -> {
        // Locale.ROOT keeps the lowercasing the same whatever the device language.
        query = value.lowercase(Locale.ROOT)
        nav.back()
      }
      2 -> {
        plans.start(value)
        nav.open(Screen.PlanDay(value, 1))
      }
      else -> nav.open(Screen.Language(value))
    }
  }
}
