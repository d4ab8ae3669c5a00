/*
 * Compose calls dispose when the effect ends, which sets handler to null.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.DisposableEffectResult
import app.kompakt.bible.handler

/** Clears the shared handler when the effect leaves composition. */
class DisposeHandler: DisposableEffectResult {
  override fun dispose() { handler = null }
}
