/*
 * Single-argument actions keyed by classId: setting a content description from the string resource
 * id in intArg, or returning settings values moved one step down or up the Settings.SIZES table
 * from the index in intArg.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription

import app.kompakt.bible.Words
import app.kompakt.bible.data.Settings
import app.kompakt.bible.resources

internal class DescriptionAndSizeActions(private val intArg: Int, private val classId: Int) : (Any?) -> Any? {

  override fun invoke(p1: Any?): Any? {
    when (classId) {
      0 -> {
        // Content description from the string resource in intArg.
        val configuration = p1 as SemanticsConfiguration
        val args = emptyArray<Any?>()
        val res = resources
        // With no resources, the English word table finds the string through the id's name and
        // formats it with no arguments.
        val description = if (res == null) {
          val text = Words.English.strings[Words.English.names[intArg]]
          Words.English.format(text ?: "", args)
        } else {
          res.getString(intArg)
        }
        configuration.contentDescription = description
        return Unit
      }
      1 -> {
        // One text size smaller.
        val values = p1 as Settings.Values
        // intArg is the current size's index, so index 3 yields SIZES[2]; callers must keep intArg
        // - 1, and intArg + 1 below, inside the table.
        return values.copy(textSize = Settings.SIZES[intArg - 1])
      }
      else -> {
        // One text size larger.
        val values = p1 as Settings.Values
        return values.copy(textSize = Settings.SIZES[intArg + 1])
      }
    }
  }
}
