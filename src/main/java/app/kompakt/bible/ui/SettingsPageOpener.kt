/*
 * A click action on the captured Nav, with classId picking the target: go back, open the saved
 * notes list, or open one of the settings screens.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.Kind

class SettingsPageOpener(
  private val nav: Nav,
  private val classId: Int,
) : Function0<Unit> {

  override fun invoke() {
    when (classId) {
      0 -> nav.back()
      1 -> nav.open(Screen.SavedList(Kind.Note))
      2 -> nav.back()
      3 -> {
        // row is set to "sources" or "coffee" before those screens open, and set to null before
        // About. Id 10 opens Coffee without touching row.
        row = "sources"
        nav.open(Screen.Sources)
      }
      4 -> {
        row = "coffee"
        nav.open(Screen.Coffee)
      }
      5 -> nav.open(Screen.Translations)
      6 -> nav.open(Screen.TextSettings)
      7 -> nav.open(Screen.SideKeys)
      8 -> nav.open(Screen.Help)
      9 -> {
        row = null
        nav.open(Screen.About)
      }
      10 -> nav.open(Screen.Coffee)
      11 -> nav.open(Screen.Esv)
      12 -> nav.open(Screen.ApiBible)
      13 -> nav.open(Screen.ImportBible)
      else -> nav.open(Screen.Languages)
    }
  }
}
