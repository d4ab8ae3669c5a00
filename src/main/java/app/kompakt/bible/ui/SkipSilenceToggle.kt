/*
 * Turns silence skipping over: the opposite of skipSilence goes to the setting and to the player.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.BibleApp

internal class SkipSilenceToggle(private val skipSilence: Boolean) : () -> Any? {

  override fun invoke(): Any? {
    BibleApp.settings.update { it.copy(smartSpeed = !skipSilence) }
    BibleApp.audio.player.skipSilenceEnabled = !skipSilence
    return Unit
  }
}
