/*
 * Calls PagedColumn again with the same captured arguments and the given composer.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.kompakt.bible.compose

/** Composes [PagedColumn] again with the same arguments. */
class PagedColumnRestart(
    val modifier: Modifier,
    val scrollTo: Any?,
    val paging: Boolean,
    val barDefault: Boolean,
    val measureFit: Boolean,
    val returnHome: Boolean,
    val content: Function1<*, *>,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(o: Any?, o1: Any?) {
        val composer = o as Composer
        composer.compose { PagedColumn(
            modifier, scrollTo, paging, barDefault, measureFit, returnHome, content as PagedScope.() -> Unit,
        ) }
    }
}
