/*
 * Re-invokes one of four composables with the two arguments captured at construction, chosen by
 * index, so one class serves as the restart function for several screens. The incoming composer is
 * cast to ComposerImpl; changed and changedArg are not used.
 */
package app.kompakt.bible

import androidx.compose.runtime.ComposerImpl
import app.kompakt.bible.data.Kind
import app.kompakt.bible.ui.HomeScreen
import app.kompakt.bible.ui.InfoRow
import app.kompakt.bible.ui.Nav
import app.kompakt.bible.ui.SavedListScreen
import java.time.LocalDate

/** Restarts one of the screens with the arguments it was first composed with. */
class ComposeScreens(
    private val first: Any?,
    private val second: Any?,
    private val changed: Int,
    private val index: Int
) : (Any?, Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changedArg: Any?) {
        // If the composer is not a ComposerImpl, this cast throws ClassCastException.
        val impl = composer as ComposerImpl
        // Index 3 or any other value not matched here recomposes SavedListScreen.
        when (index) {
            0 -> {
                impl.compose { App(first as Nav, second as (Boolean?) -> Unit) }
            }
            1 -> {
                impl.compose { InfoRow(first as String, second as String) }
            }
            2 -> {
                impl.compose { HomeScreen(first as Nav, second as LocalDate) }
            }
            else -> {
                impl.compose { SavedListScreen(first as Nav, second as Kind) }
            }
        }
    }
}
