/*
 * Zero-argument listen screen actions chosen by classId, each working through nav and the shared
 * state: opening the passage at the current audio position, opening the books screen for a book,
 * closing a sheet and then reading or going back, and dropping ESV access before going back.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState

import app.kompakt.bible.BibleApp
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Settings

@Suppress("UNCHECKED_CAST")
internal class ListenAndEsvActions(private val nav: Nav, private val state: MutableState<*>, private val classId: Int) : () -> Unit {

  override fun invoke() {
    when (classId) {
      0 -> {
        val last = state.value as Audio.State
        // Verse is raised to at least 1, so a state still at verse 0 opens verse 1.
        nav.passage(Ref(last.book, last.chapter, Math.max(1, last.verse)))
        return Unit
      }
      1 -> {
        // Books tab: 1 for the New Testament, 0 otherwise.
        val order = Canon.order(state.value as String)
        // Canon orders 39 through 65 select tab 1: order 39 gives 1, while 38 or 66 give 0.
        nav.open(Screen.Books(if (39 > order || order >= 66) 0 else 1))
        return Unit
      }
      2 -> {
        (state as MutableState<Boolean>).value = false
        BibleApp.settings.update { IconDispatch(6)(it) as Settings.Values }
        nav.read()
        return Unit
      }
      3 -> {
        (state as MutableState<Boolean>).value = false
        nav.back()
        return Unit
      }
      else -> {
        // Forget the ESV access and move off it if it is the current translation.
        BibleApp.bibles.remove("esv")
        BibleApp.settings.esvCode = ""
        // The translation is switched away only when ESV is the current one; the bible entry and
        // code are removed in every case.
        if (BibleApp.settings.values.value.translation == "esv") {
          BibleApp.settings.update { IconDispatch(7)(it) as Settings.Values }
        }
        (state as MutableState<Boolean>).value = false
        nav.back()
        return Unit
      }
    }
  }
}
