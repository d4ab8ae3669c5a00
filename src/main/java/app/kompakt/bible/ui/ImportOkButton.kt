/*
 * Sets problem to an empty string when which is 0, or to null for any other value.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.kompakt.bible.R
import app.kompakt.bible.of

/** The OK button of a problem sheet; it clears the problem. */
@Composable
fun ImportOkButton(problem: MutableState<String?>, which: Int) {
    BigButton(of(R.string.common_ok), true) {
        if (which == 0) problem.value = "" else problem.value = null
    }
}
