/*
 * Passes skipSilence to a settings update and sets the player's silence skipping to its opposite.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.BibleApp

internal class ListenScreenLambda26(private val skipSilence: Boolean) : () -> Any? {

  override fun invoke(): Any? {
    BibleApp.settings.update(TabsLambda2(10, skipSilence))
    BibleApp.audio.player.skipSilenceEnabled = !skipSilence
    return Unit
  }
}
