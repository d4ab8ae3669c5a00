/*
 * Composable lambda object that shows a Heading with the string resource given by title.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.of

class ApiBibleScreenHeading(private val title: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Heading(of(title))
    }
}
