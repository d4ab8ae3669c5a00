/*
 * Shows an InfoRow whose two texts come from of() applied to the what and how ids.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.of

@Composable
fun HelpScreenInfoRow(
  what: Int,
  how: Int,
) {
  InfoRow(of(what), of(how))
}
