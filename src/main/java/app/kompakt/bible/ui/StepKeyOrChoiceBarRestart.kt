/*
 * Serves both StepKey and ChoiceBar from one class. The two Booleans are shared, while target
 * holds either a String label or a Modifier and action holds the matching handler. classId is set by
 * whichever constructor ran.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

// Restart callback: re-runs StepKey (id 0) or ChoiceBar (id 1) with the captured arguments.
class StepKeyOrChoiceBarRestart private constructor(
    val classId: Int,
    val first: Boolean,
    val second: Boolean,
    val target: Any,
    val action: Function<Unit>,
    val changed: Int,
) : Function2<Any?, Any?, Unit> {
    /**
     * This is the ChoiceBar variant, with classId 1. The modifier is stored as target and the handler
     * is an (Int) -> Unit.
     */
    constructor(
        modifier: Modifier,
        first: Boolean,
        second: Boolean,
        onSelect: (Int) -> Unit,
        changed: Int,
    ) : this(1, first, second, modifier, onSelect, changed)

    constructor(
        first: Boolean,
        second: Boolean,
        label: String,
        onClick: () -> Unit,
        changed: Int,
    ) : this(0, first, second, label, onClick, changed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, force: Any?) {
        val composerImpl = composer as ComposerImpl
        when (classId) {
            0 -> composerImpl.compose { StepKey(first, second, target as String, action as () -> Unit) }
            else -> composerImpl.compose { ChoiceBar(target as Modifier, first, second, action as (Int) -> Unit) }
        }
    }
}
