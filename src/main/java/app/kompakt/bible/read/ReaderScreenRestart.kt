/*
 * Reruns ReaderScreen with the captured nav and margin, given only a Composer and an Int.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp
import app.kompakt.bible.ui.Nav
import app.kompakt.bible.compose
import kotlin.jvm.functions.Function2

    class ReaderScreenRestart(
    private val nav: Nav,
    private val margin: Dp,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        composer.compose { ReaderScreen(nav, margin) }
    }
}
