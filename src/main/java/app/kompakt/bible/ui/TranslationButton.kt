/*
 * Wraps BigButton in a Box padded 12dp on the start, top and end sides, with no bottom padding,
 * aligned top-start. label, filled and onClick pass straight through.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun TranslationButton(
  label: String,
  filled: Boolean,
  onClick: () -> Unit,
) {
  Box(
    Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp),
    contentAlignment = Alignment.TopStart,
  ) {
    BigButton(
      label,
      filled,
      onClick = onClick,
    )
  }
}
