/*
 * Holds the arguments of a Note, HeaderButton or Choice call and runs that call again on a
 * composer when invoked. The constructor used decides both classId and the runtime type kept in
 * target. invoke casts target back according to classId. The Int passed to invoke is ignored.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

// Restarts one of several composables with the captured arguments; classId selects which one.
class NoteButtonOrChoiceRestart : Function2<ComposerImpl, Int, Unit> {
    val classId: Int
    val text: String
    /**
     * Holds a Modifier when built by the first constructor and a Function0 when built by the
     * second. The casts in invoke depend on this pairing.
     */
    val target: Any
    val flag: Boolean
    val changed: Int
    val defaults: Int

    constructor(text: String, modifier: Modifier, flag: Boolean, changed: Int, defaults: Int) {
        this.classId = 0
        this.text = text
        this.target = modifier
        this.flag = flag
        this.changed = changed
        this.defaults = defaults
    }

    /**
     * A classId of 0 here would store a Function0 in target, which the Modifier cast in branch 0
     * then rejects with ClassCastException.
     */
    constructor(text: String, flag: Boolean, onClick: Function0<Unit>, changed: Int, defaults: Int, classId: Int) {
        this.classId = classId
        this.text = text
        this.flag = flag
        this.target = onClick
        this.changed = changed
        this.defaults = defaults
    }

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                composer.compose { Note(text, target as Modifier, flag) }
            }
            1 -> {
                composer.compose { HeaderButton(text, flag, target as () -> Unit) }
            }
            else -> {
                composer.compose { Choice(text, flag, target as () -> Unit) }
            }
        }
    }
}
