/*
 * Fills a paged layout through a PagedScope, adding items in the order they must appear. classId 0
 * casts first to a list of Doc.Block and second to a String, and emits one keyed item per block.
 * Any other id casts first or second to MutableState and emits a fixed run of items with null
 * keys. flag picks the optional leading note in case 0, and the trailing item otherwise.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import com.calralin.mmd.ThemeMMDContent
import app.kompakt.bible.settings

class DocumentAndOnlineItems(
    @JvmField val classId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val flag: Boolean
) : (PagedScope) -> Unit {
    override fun invoke(pagedScope: PagedScope) {
        when (classId) {
            0 -> {
                // Document page: optional English-only note, then one item per block
                if (!flag) {
                    // The note's text is second; TextBlockContent with id 0 draws it as a
                    // Doc.Block.Note.
                    pagedScope.item("english", composableLambdaInstance(1402610377, true, TextBlockContent(second as String, 0)))
                }
                // i gives each block its own key: blocks [A, B, C] become items b0, b1, b2 after
                // any english item.
                var i = 0
                for (block in first as List<Doc.Block>) {
                    pagedScope.item("b$i", composableLambdaInstance(-1848050040, true, ThemeMMDContent(1, block)))
                    i++
                }
            }
            else -> {
                // The eight fixed items always come first and in this order, before the one
                // conditional item.
                pagedScope.item(null, esvIntro)
                pagedScope.item(null, esvCodeHeading)
                pagedScope.item(null, esvStep1)
                pagedScope.item(null, esvStep2)
                pagedScope.item(null, esvStep3)
                pagedScope.item(null, esvStep4)
                pagedScope.item(null, esvKeptRow)
                pagedScope.item(null, esvCopyrightRow)
                // When flag is true, first is wrapped with variant 4; otherwise second is wrapped
                // with variant 5, and only under the check below.
                if (flag) {
                    pagedScope.item(null, composableLambdaInstance(100499124, true, EsvLastRow(first as MutableState<*>, 4)))
                } else {
                    // A blank or whitespace-only esvCode adds no ninth item, so the list ends
                    // after the eight fixed entries.
                    if (settings.esvCode.isNotBlank()) {
                        pagedScope.item(null, composableLambdaInstance(-730722211, true, EsvLastRow(second as MutableState<*>, 5)))
                    }
                }
            }
        }
    }
}
