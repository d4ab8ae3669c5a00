/*
 * Dispatches on classId among three single-argument actions for the listen screen: filling the
 * verse bar's accessibility description from the audio state, turning a tap offset on the bar into
 * a seek, and clearing a matching plan day from settings values. The secondary constructor builds
 * the settings case, with the plan id as objArg and the day as intArg. The tap case is built by
 * listenScreenTapGestures, which passes the pointer scope as objArg.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription

import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Settings
import app.kompakt.bible.resources

internal class VerseBarActions(private val intArg: Int, private val classId: Int, private val objArg: Any?) : (Any?) -> Any? {

  constructor(planId: String, day: Int) : this(day, 2, planId)

  override fun invoke(p1: Any?): Any? {
    when (classId) {
      0 -> {
        // Spoken description of the verse bar: current verse and verse count.
        val configuration = p1 as SemanticsConfiguration
        // Format arguments are the verse read from the State held in objArg, then intArg as the
        // count.
        val args = arrayOf<Any?>(((objArg as State<*>).value as Audio.State).verse, intArg)
        val res = resources
        // Without app resources, the English word table finds the same string through the resource
        // id's name; a missing entry falls back to formatting with no text.
        val description = if (res == null) {
          val text = Words.English.strings[Words.English.names[R.string.listen_verse_bar_description]]
          Words.English.format(text ?: "", *args)
        } else {
          res.getString(R.string.listen_verse_bar_description, *args)
        }
        configuration.contentDescription = description
        return Unit
      }
      1 -> {
        // Tap on the verse bar seeks to the start of the tapped verse.
        val offset = p1 as Offset
        val last = intArg
        // A count of zero or less ignores the tap, which also keeps coerceIn(0, last - 1) from
        // getting a max below its min.
        if (last > 0) {
          val audio = BibleApp.audio
          // Maps the tap's x position proportionally onto verses: with a width of 1000 px and 50
          // verses, x = 330 gives 16.5, truncated to 16, clamped to 0..49 and made 1-based, so
          // verse 17.
          val tapped = (offset.x / (objArg as PointerInputScope).size.width * last).toInt()
          val verse = tapped.coerceIn(0, last - 1) + 1
          val state = audio.state
          val current = state.value
          if (current.active && !audio.holding) {
            // Timings are keyed by "book chapter" and taken from the ESV table when the current
            // audio is ESV; each pair holds a verse number and the position passed to seekTo.
            val times = (if (current.esv) audio.esvTimes else audio.times)[current.book + " " + current.chapter]
            if (times != null) {
              // Takes the first timing at or after the tapped verse, so a verse without its own
              // entry seeks to a later one, and the state records that entry's verse rather than
              // the tapped one.
              val start = times.firstOrNull { it.first >= verse }
              if (start != null) {
                audio.player.seekTo(start.second)
                state.value = state.value.copy(verse = start.first)
              }
            }
          }
        }
        return Unit
      }
      else -> {
        // Clears the plan day from the settings when it is the given one.
        val values = p1 as Settings.Values
        // Clears only on an exact match of both plan id and day; otherwise the same values object
        // is returned.
        return if (values.planId == objArg as String && values.planDay == intArg) values.copy(planId = "", planDay = 0) else values
      }
    }
  }
}
