/*
 * Builds a lazy-list item that shows today's date, rendered in words, as a date line.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import java.time.LocalDate

internal fun LightReadingDateItem(today: LocalDate): @Composable LazyItemScope.() -> Unit = {
    DateLine(dateInWords(today, true))
}
