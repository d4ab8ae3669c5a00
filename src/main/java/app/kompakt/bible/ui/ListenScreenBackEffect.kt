/*
 * Performs a single nav.back() from a suspending effect.
 */
package app.kompakt.bible.ui

internal suspend fun listenScreenBackEffect(nav: Nav) {
  nav.back()
}
