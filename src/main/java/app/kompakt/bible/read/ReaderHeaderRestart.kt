/*
 * Reruns ReaderHeader with the title, subtitle, callbacks and plan flag captured at construction,
 * so a caller holding only a Composer and an Int can redraw the header.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.Composer
import app.kompakt.bible.compose
import kotlin.jvm.functions.Function2

    class ReaderHeaderRestart(
    private val title: String,
    private val subtitle: String,
    private val onBack: () -> Unit,
    private val onPlans: () -> Unit,
    private val onSettings: () -> Unit,
    private val showPlans: Boolean,
    private val onPrevious: () -> Unit,
    private val onNext: () -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        composer.compose { ReaderHeader(title, subtitle, onBack, onPlans, onSettings, showPlans, onPrevious, onNext) }
    }
}
