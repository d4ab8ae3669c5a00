/*
 * Runs a search composable on a composer. classId 0 runs SearchHeader and any other classId runs
 * SearchPill, and both receive the captured query, change callback, placeholder and flag.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

// The fourth argument is a close action for SearchHeader and a Modifier for SearchPill.
class SearchFieldRestart(
    val query: String,
    val onChange: Function1<String, Unit>,
    val placeholder: String,
    val extra: Any,
    val flag: Boolean,
    val changed: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                // extra must be a Function0 in this branch and a Modifier in the other. If classId
                // and the stored object do not match, the cast fails with ClassCastException.
                composer.compose { SearchHeader(query, onChange, placeholder, extra as () -> Unit, flag) }
            }
            else -> {
                composer.compose { SearchPill(query, onChange, placeholder, extra as Modifier, flag) }
            }
        }
    }
}
