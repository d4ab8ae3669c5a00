/*
 * Adds the coffee screen's header, body and footer to a paged scope as three unkeyed items, plus a
 * fourth open-button item only when showOpen is true.
 */
package app.kompakt.bible.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

class CoffeeScreenPage(
    private val showOpen: Boolean,
    private val state: MutableState<Boolean>,
    private val context: Context,
    private val intent: Intent,
) : (PagedScope) -> Unit {
    override fun invoke(scope: PagedScope) {
        scope.item(null) { CoffeeHeader() }
        scope.item(null) { CoffeeBody(state) }
        scope.item(null) { CoffeeFooter() }
        if (showOpen) {
            scope.item(null) { CoffeePlanAndNoteItems(scope, context, intent, 0).Content() }
        }
    }
}
