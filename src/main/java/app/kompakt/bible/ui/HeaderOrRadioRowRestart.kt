/*
 * Runs either a Header or a RadioRow call with captured arguments. The constructor used decides
 * which: it sets classId 0 for Header and 1 for RadioRow. Both calls take text, an onClick action
 * and a flag, and the one argument that differs is kept in extra.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontFamily

class HeaderOrRadioRowRestart : Function2<ComposerImpl, Int, Unit> {
    val classId: Int
    val text: String
    val onClick: Function0<Unit>
    val flag: Boolean
    /**
     * Holds the trailing composable lambda for Header or the FontFamily for RadioRow, and invoke
     * casts it back to that type.
     */
    val extra: Any
    val changed: Int
    val defaults: Int

    constructor(text: String, onClick: Function0<Unit>, flag: Boolean, trailing: Function2<*, *, *>, changed: Int, defaults: Int) {
        this.classId = 0
        this.text = text
        this.onClick = onClick
        this.flag = flag
        this.extra = trailing
        this.changed = changed
        this.defaults = defaults
    }

    constructor(text: String, flag: Boolean, family: FontFamily, onClick: Function0<Unit>, changed: Int, defaults: Int) {
        this.classId = 1
        this.text = text
        this.flag = flag
        this.extra = family
        this.onClick = onClick
        this.changed = changed
        this.defaults = defaults
    }

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                composer.compose { Header(text, onClick, flag, extra as @Composable () -> Unit) }
            }
            else -> {
                // Only the second constructor reaches this branch, since it is the only one that
                // sets classId to a value other than 0.
                composer.compose { RadioRow(text, flag, extra as FontFamily, onClick) }
            }
        }
    }
}
