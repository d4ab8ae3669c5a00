/*
 * Reads settings.value at call time and passes its dark field to the callback.
 */
package app.kompakt.bible

import androidx.compose.runtime.MutableState
import app.kompakt.bible.data.Settings
import kotlinx.coroutines.CoroutineScope

/** Passes the current dark setting on to [onDark]. */
suspend fun CoroutineScope.reportDark(onDark: (Boolean) -> Unit, settings: MutableState<Settings.Values>) {
    onDark.invoke(settings.value.dark)
}
