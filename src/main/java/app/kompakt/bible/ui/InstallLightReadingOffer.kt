/*
 * Installs an offered translation by its id through the app's shared bible store, reporting any
 * failure through a state flag rather than by throwing.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import app.kompakt.bible.BibleApp
import app.kompakt.bible.data.Translation
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.installLightReadingOffer(
    offer: Translation,
    failed: MutableState<Boolean>,
) {
    try {
        BibleApp.bibles.install(offer.id)
    } catch (t: Throwable) {
        // Only ever set to true here; nothing in this function clears it.
        failed.value = true
    }
}
