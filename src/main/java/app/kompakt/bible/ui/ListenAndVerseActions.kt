/*
 * Zero-argument actions chosen by classId, with three loosely typed arguments whose meaning
 * depends on the case: connecting headphones or requesting permission, finishing a plan day,
 * opening a passage, starting a reading job, updating settings before reading, and dropping an
 * offline copy. Each case casts arg0 to arg2 to the types it needs, so callers must pass them in
 * the order that case expects.
 */
package app.kompakt.bible.ui

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import app.kompakt.bible.BibleApp
import app.kompakt.bible.SimpleLambdas
import app.kompakt.bible.audio.Headphones
import app.kompakt.bible.audio.Mp3
import app.kompakt.bible.data.Kept
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Translation
import app.kompakt.bible.read.PlanDay

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
internal class ListenAndVerseActions(private val arg0: Any?, private val arg1: Any?, private val arg2: Any?, private val classId: Int) : () -> Unit {

  override fun invoke() {
    when (classId) {
      0 -> {
        val context = arg0 as Context
        // When Mp3.canRead fails, the launcher asks for the BLUETOOTH_CONNECT permission instead
        // of opening the device.
        if (Mp3.canRead(context)) {
          Mp3.open(context, (arg1 as Headphones.State).address)
        } else {
          (arg2 as ManagedActivityResultLauncher<String, *>).launch("android.permission.BLUETOOTH_CONNECT")
        }
        return Unit
      }
      1 -> {
        // Mark the plan day read, then go back to the plan or on to its next day.
        val planDay = arg0 as PlanDay?
        if (planDay != null) {
          val plan = planDay.plan
          val id = plan.id
          // The day is marked before progress is read, so the next day is computed after this one
          // counts as done.
          BibleApp.plans.start(id)
          val marked = planDay.day
          BibleApp.plans.mark(marked, id, true)
          (arg2 as MutableState<Any?>).value = null
          BibleApp.settings.update { SimpleLambdas(23)(it) as Settings.Values }
          val progress = BibleApp.plans.progress(id)
          val day = if (progress != null) progress.next(plan) else null
          val nav = arg1 as Nav
          // If nav can go back and this plan day is then on top, it steps back once more and,
          // unless a plan screen is now on top, opens the next day; with nothing to go back to,
          // the plan screen opens instead.
          if (nav.back()) {
            if (nav.top == Screen.PlanDay(id, marked)) {
              nav.back()
              if (day != null && nav.top !is Screen.Plan) {
                nav.open(Screen.PlanDay(id, day))
              }
            }
          } else {
            nav.open(Screen.Plan(id))
          }
        }
        return Unit
      }
      2 -> {
        (arg0 as FocusManager).clearFocus()
        val ref = arg2 as Ref
        (arg1 as Nav).passage(ref, ref.verse > 0)
        return Unit
      }
      3 -> {
        val state = arg1 as MutableState<Boolean>
        // The flag is cleared before the job is launched, and the job receives the same state.
        state.value = false
        (arg0 as CoroutineScope).launch { installLightReadingOffer(arg2 as Translation, state) }
        return Unit
      }
      4 -> {
        (arg1 as MutableState<Any?>).value = null
        BibleApp.settings.update(TranslationSettingsUpdate(arg2 as Translation, 0))
        (arg0 as Nav).read()
        return Unit
      }
      5 -> {
        (arg1 as MutableState<Any?>).value = null
        BibleApp.settings.update { SettingsPageActions(arg2 as MutableState<Any?>, 5)(it) as Settings.Values }
        (arg0 as Nav).read()
        return Unit
      }
      else -> {
        (arg2 as MutableState<Any?>).value = null
        BibleApp.bibles.keepOffline(BibleApp.scope, arg0 as String, arg1 as Kept, false)
        return Unit
      }
    }
  }
}
