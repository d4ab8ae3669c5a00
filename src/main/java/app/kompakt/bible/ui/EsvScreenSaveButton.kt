/*
 * Draws the ESV screen's save header button. Pressing it saves the code, through the shared
 * focus manager, scope, busy flag, code, status and confirmed state.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composable
import app.kompakt.bible.R
import app.kompakt.bible.of

class EsvScreenSaveButton(
        private val focus: androidx.compose.ui.focus.FocusManager,
        private val scope: kotlinx.coroutines.CoroutineScope,
        private val busy: androidx.compose.runtime.MutableState<Boolean>,
        private val code: androidx.compose.runtime.MutableState<String>,
        private val status: androidx.compose.runtime.MutableState<String>,
        private val confirmed: androidx.compose.runtime.MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        HeaderButton(
                of(R.string.common_save),
                true,
                LazyPageBackOrKeyCheckAction(focus, scope, busy, code, status, confirmed)
        )
    }
}
