/*
 * Shows one labelled fact about a translation as an InfoRow, picked by row. Every value besides 0
 * and 1, negatives included, falls to the licence branch.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.R
import app.kompakt.bible.data.Translation
import app.kompakt.bible.of

// row: 0 name, 1 contents, anything else licence
@Composable
fun TranslationInfoRow(
  t: Translation,
  row: Int,
) {
  when (row) {
    0 -> InfoRow(of(R.string.translations_name), t.name)
    1 -> InfoRow(of(R.string.translations_contains), t.contents)
    else -> InfoRow(of(R.string.translations_licence), t.license)
  }
}
