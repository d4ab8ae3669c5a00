/*
 * Runs either a Tabs call or a DateLine call, chosen by classId. The list constructor sets classId
 * 0 and the text constructor sets classId 1. The two layouts keep their changed mask in different
 * fields: second for Tabs and first for DateLine.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import java.io.Serializable

// For Tabs: payload is the tab list, first the selected index, second the changed flags.
// For DateLine: payload is the text, first the changed flags, second the default flags.
class TabsOrDateLineRestart : Function2<ComposerImpl, Int, Unit> {
    val classId: Int
    val payload: Serializable
    /**
     * Holds a Modifier for DateLine or the onSelect callback for Tabs.
     */
    val extra: Any
    val first: Int
    val second: Int

    constructor(text: String, modifier: Modifier, first: Int, second: Int) {
        this.classId = 1
        this.payload = text
        this.extra = modifier
        this.first = first
        this.second = second
    }

    constructor(list: ArrayList<*>, first: Int, onSelect: Function1<Int, Unit>, second: Int) {
        this.classId = 0
        this.payload = list
        this.first = first
        this.extra = onSelect
        this.second = second
    }

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> {
                composer.compose { Tabs(payload as ArrayList<String>, first, extra as (Int) -> Unit) }
            }
            else -> {
                composer.compose { DateLine(payload as String, extra as Modifier) }
            }
        }
    }
}
