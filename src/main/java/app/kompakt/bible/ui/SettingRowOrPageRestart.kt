/*
 * Lets one callback class restore either SettingRow or Page. Each public constructor fixes classId and
 * puts its String or Nav argument into the shared target slot. invoke then uses that same id to
 * cast target and action back to the types the callee expects.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl

// Restart callback: re-runs SettingRow (id 0) or Page (id 1) with the captured arguments.
class SettingRowOrPageRestart private constructor(
    val classId: Int,
    val text: String,
    val content: @Composable () -> Unit,
    val target: Any?,
    val flag: Boolean,
    val value: Any?,
    val action: Function<Unit>,
    val changed: Int,
    val dirty: Int,
) : Function2<Any?, Any?, Unit> {
    /**
     * This is the Page variant. It sets classId to 1 and stores nav as target, so invoke casts target
     * to Nav and action to (Any?) -> Unit.
     */
    constructor(
        text: String,
        nav: Nav,
        content: @Composable () -> Unit,
        flag: Boolean,
        value: Any?,
        action: (Any?) -> Unit,
        changed: Int,
        dirty: Int,
    ) : this(1, text, content, nav, flag, value, action, changed, dirty)

    /**
     * This is the SettingRow variant, with classId 0. The casts in invoke hold only because this
     * constructor pairs a String target with a no-argument action.
     */
    constructor(
        text: String,
        content: @Composable () -> Unit,
        detail: String,
        flag: Boolean,
        value: Boolean?,
        action: () -> Unit,
        changed: Int,
        dirty: Int,
    ) : this(0, text, content, detail, flag, value, action, changed, dirty)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, force: Any?) {
        val composerImpl = composer as ComposerImpl
        when (classId) {
            0 -> composerImpl.compose { SettingRow(text, content, target as String, flag, value as Boolean?, action as () -> Unit) }
            else -> composerImpl.compose { Page(text, target as Nav, content, flag, value, action as (Any?) -> Unit) }
        }
    }
}
