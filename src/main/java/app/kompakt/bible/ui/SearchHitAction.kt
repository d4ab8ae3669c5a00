/*
 * Click handler for a search hit: clears focus first, then navigates to the hit's reference with
 * allowNearby enabled.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.focus.FocusOwner

import app.kompakt.bible.data.Bible.Hit

internal class SearchHitAction(
    private val focus: FocusOwner,
    private val nav: Nav,
    private val hit: Hit,
) : Function0<Unit> {

    override fun invoke() {
        focus.clearFocus()
        nav.passage(hit.ref, allowNearby = true)
    }
}
