/*
 * Renders one search result in a lazy list and, unlike the empty-term variant, forwards the given
 * terms to HitRow. Inputs reach the row only through the constructor, and the per-call changed
 * bits decide whether the body can be skipped. Otherwise the row reads its hit by index, resolves
 * the book name via bible, and builds its click handler as a SearchHitAction. That action is
 * cached and rebuilt only when its captured inputs change.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusOwner

import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Bible.Hit

internal class SearchHitRow(
    private val items: List<Hit>,
    private val bible: Bible?,
    private val terms: List<Any>,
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
        // Only 2 and 16 can come from the checks above, so the mask result of 146 also needs bit
        // 128 supplied by the caller.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val hit = items[index]
        composer.startReplaceGroup(-861960255)
        // Throws if bible is null, so rows must compose only after a Bible is loaded.
        val name = bible!!.name(hit.ref.book)
        composer.startReplaceGroup(-443445709)
        // The cached action is rebuilt when focus is a new instance or nav or hit compare as
        // changed.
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
        composer.endReplaceGroup()
        HitRow(
            bookLabel = name,
            hit = hit,
            terms = terms,
            onClick = action as () -> Unit,
            composer = composer,
            changed = 0
        )
        // Closes the group started before the name lookup, after HitRow has composed inside it.
        composer.endReplaceGroup()
        return
    }
}
