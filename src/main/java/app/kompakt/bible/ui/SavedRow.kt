/*
 * Renders one saved item in a lazy list, choosing its layout from the shared kind. Bookmarks
 * become a BookmarkRow with open and remove actions. Every other kind becomes a ListRow with a
 * delete action, a localized delete description and a SavedHitAction click. Both layouts title the
 * row with the item's book label plus the translation abbreviation when one is known. Each action
 * sits in its own replace group and is rebuilt only when the inputs it checks change, so
 * recomposition keeps stable lambdas.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import android.content.res.Resources

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.bibles
import app.kompakt.bible.bookName
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Saved
import app.kompakt.bible.resources

class SavedRow(
    private val items: List<Saved>,
    private val kind: Kind,
    private val nav: Nav,
    private val removeUndo: MutableState<Any?>,
    private val deleteUndo: MutableState<Any?>,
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
        // Skipping needs dirty masked by 0x93 to equal 146. Bits 2 and 16 come from the checks
        // above, but bit 128 can only come from the caller's changed.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val item = items[index]
        composer.startReplaceGroup(-1226221938)
        // A translation that isn't found gives null, so abbr holds no text and nothing is appended
        // to the title.
        val translation = bibles.translation(item.translation)
        val abbr = translation?.abbr ?: ""
        val isBookmark = kind == Kind.Bookmark
        val empty = Composer.Empty
        if (isBookmark) {
            composer.startReplaceGroup(-593741861)
            // Appends a space and the abbreviation only when it has text. For example, label L
            // with abbreviation ABC gives "L ABC".
            val outlined = item.label(bookName(item.book)) + if (abbr.length > 0) {" " + abbr} else {""}
            val quote = item.quote
            composer.startReplaceGroup(-593738130)
            // The open action captures nav and item, so a change in either rebuilds it.
            val on = composer.changed(nav) or composer.changedInstance(item)
            var rememberedValue = composer.rememberedValue()
            if (on || rememberedValue == empty) {
                rememberedValue = SavedListAction(
                    nav = nav,
                    item = item
                )
                composer.updateRememberedValue(rememberedValue)
            }
            val onOpen = rememberedValue as () -> Unit
            composer.end(false)
            composer.startReplaceGroup(-593734608)
            // Only item is checked, so a different removeUndo state alone keeps the previously
            // remembered remove action.
            val on2 = composer.changedInstance(item)
            var rememberedValue_2 = composer.rememberedValue()
            if (on2 || rememberedValue_2 == empty) {
                rememberedValue_2 = SavedListAction(item, removeUndo, 0)
                composer.updateRememberedValue(rememberedValue_2)
            }
            composer.end(false)
            BookmarkRow(
                outline = outlined,
                quote = quote,
                onOpen = onOpen,
                onRemove = rememberedValue_2 as () -> Unit,
                composer = composer,
                changed = 0
            )
            composer.end(false)
        } else {
            composer.startReplaceGroup(-593731917)
            val outlined = item.label(bookName(item.book)) + if (abbr.length > 0) {" " + abbr} else {""}
            // Notes show their text unless it is blank, and then fall back to the quote. Other
            // kinds always show the quote.
            val quote = if (kind == Kind.Note && !item.note.isBlank()) { item.note } else { item.quote }
            val args = arrayOf<Any>()
            val res: Resources? = resources
            val stringResource: String
            // Without resources, fall back to the built-in English strings
            if (res == null) {
                // The resource id is mapped through names to a key, then through strings to the
                // text, which is formatted with no arguments.
                val english = Words.English.strings[Words.English.names[R.string.saved_delete]]
                stringResource = Words.English.format(english ?: "", *args)
            } else {
                stringResource = res.getString(R.string.saved_delete)
            }
            composer.startReplaceGroup(-593723820)
            // The delete action is built with deleteUndo and flag 1 and rebuilt only when the item
            // instance changes.
            val on3 = composer.changedInstance(item)
            var rememberedValue_2 = composer.rememberedValue()
            if (on3 || rememberedValue_2 == empty) {
                rememberedValue_2 = SavedListAction(item, deleteUndo, 1)
                composer.updateRememberedValue(rememberedValue_2)
            }
            val onDelete = rememberedValue_2 as () -> Unit
            composer.end(false)
            composer.startReplaceGroup(-593723082)
            // Checks exactly what SavedHitAction captures (kind, nav and item), so the click
            // target follows any of them.
            val on5 = composer.changed(kind) or composer.changed(nav) or composer.changedInstance(item)
            var rememberedValue_3 = composer.rememberedValue()
            if (on5 || rememberedValue_3 == empty) {
                rememberedValue_3 = SavedHitAction(
                    kind = kind,
                    nav = nav,
                    saved = item
                )
                composer.updateRememberedValue(rememberedValue_3)
            }
            composer.end(false)
            ListRow(
                title = outlined,
                sub = quote,
                removeDescription = stringResource,
                removeState = onDelete,
                onClick = rememberedValue_3 as () -> Unit,
                composer = composer,
                changed = 0,
                changed1 = 0
            )
            composer.end(false)
        }
        // Closes the outer group opened before the branch. Each branch has already closed its own
        // groups, so nesting stays balanced.
        composer.end(false)
        return
    }
}

/** Closes the replace group the lowered code above opened (ComposerImpl's own end is private). */
private fun ComposerImpl.end(isNode: Boolean) = endReplaceGroup()
