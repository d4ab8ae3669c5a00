/*
 * Renders one search result in a lazy list by index and hands HitRow an empty term list, so no
 * search terms are passed to it. After the skip check it looks up the hit, resolves its book name
 * through bible, and wraps the navigation in a SearchHitAction. That action is cached in its own
 * replace group, and the cached one is reused so HitRow receives the same lambda across
 * recompositions.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusOwner

import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Bible.Hit

internal class SearchItemRow(
    private val items: List<Hit>,
    private val bible: Bible?,
    private val focus: FocusOwner,
    private val nav: Nav,
) : Function4<LazyItemScopeImpl, Int, ComposerImpl, Int, Unit> {

    override fun invoke(scope: LazyItemScopeImpl, index: Int, composer: ComposerImpl, changed: Int) {
        // Skip when neither the scope nor the index changed
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // For example, changed = 0 with both inputs unchanged gives dirty = 2 or 16 = 18, and 18
        // and 0x93 is 18, not 146, so a skip also needs bit 128 from the caller's changed.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val hit = items[index]
        composer.startReplaceGroup(-862174341)
        // bible must be non-null by the time a row composes; the !! throws otherwise.
        val name = bible!!.name(hit.ref.book)
        val emptyList = emptyList<Any>()
        composer.startReplaceGroup(-443452429)
        // A new focus instance, a changed nav or a changed hit rebuilds the action; otherwise the
        // remembered one is returned.
        val on = composer.changedInstance(focus) or composer.changed(nav) or composer.changed(hit)
        val action: Any
        val remembered = composer.rememberedValue()
        if (on || remembered == Composer.Empty) {
            action = SearchHitAction(
                focus = focus,
                nav = nav,
                hit = hit
            )
            composer.updateRememberedValue(action)
        } else {
            action = remembered!!
        }
        // Closes the remember group before HitRow so the outer group stays balanced.
        composer.endReplaceGroup()
        HitRow(
            bookLabel = name,
            hit = hit,
            terms = emptyList,
            onClick = action as () -> Unit,
            composer = composer,
            changed = 384
        )
        composer.endReplaceGroup()
        return
    }
}
