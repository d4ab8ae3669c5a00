/*
 * Acts as one callback whose branch is chosen by kind, all sharing a single MutableState. Kinds 0,
 * 2, 3, 4 and 6 store the argument, with 3 and 4 truncating strings. Kinds 1 and 5 return a copy
 * of Settings.Values filled from the state. Kind 7 and the last branch fill a PagedScope with
 * settings items whose content lambdas all read the same state. Each branch casts its argument, so
 * a caller passing the wrong type gets a ClassCastException.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import app.kompakt.bible.data.PageKeys
import app.kompakt.bible.data.ReadingFont
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Spacing
import androidx.compose.runtime.internal.composableLambdaInstance

class SettingsPageActions(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                state.value = p1 as Boolean
                return Unit
            }
            1 -> {
                val values = p1 as Settings.Values
                // The state holds a Pair or null. A null state yields "" and 0, and the second
                // value may be any Number, so 3L becomes 3.
                val first = (state.value as Pair<*, *>?)?.first as String? ?: ""
                val second = (state.value as Pair<*, *>?)?.let { (it.second as Number).toInt() } ?: 0
                // Only the last two fields change.
                return values.copy(
                    values.component1(),
                    values.component2(),
                    values.component3(),
                    values.component4(),
                    values.component5(),
                    values.component6(),
                    values.component7(),
                    values.component8(),
                    values.component9(),
                    values.component10(),
                    values.component11(),
                    values.component12(),
                    values.component13(),
                    first,
                    second,
                )
            }
            2 -> {
                state.value = p1 as String
                return Unit
            }
            3 -> {
                // Keeps at most 6 characters: "abcdefgh" is stored as "abcdef", and shorter
                // strings are kept whole.
                state.value = (p1 as String).take(6)
                return Unit
            }
            4 -> {
                state.value = (p1 as String).take(60)
                return Unit
            }
            5 -> {
                val values = p1 as Settings.Values
                // Only the first field is passed, so copy replaces just that field with the state
                // string. The state must hold a String here or the cast throws.
                return values.copy(state.value as String)
            }
            6 -> {
                state.value = p1 as String
                return Unit
            }
            7 -> {
                val scope = p1 as PagedScope
                // Adds three fixed items, then a header and one item per ReadingFont entry, then a
                // header and one item per Spacing entry. Each per-entry key is built from the
                // entry's string form, so the keys stay distinct as long as those strings do.
                scope.item("preview", composableLambdaInstance(-1149273482, true, LightReadingContent(state, 8)))
                scope.item("size", composableLambdaInstance(-66253843, true, LightReadingContent(state, 9)))
                scope.item("jesus", composableLambdaInstance(-338690130, true, LightReadingContent(state, 10)))
                scope.item("font-h", TextSettingsPieces.fontHeader)
                for (font in ReadingFont.entries) {
                    scope.item("font-$font", composableLambdaInstance(898493848, true, ListScreenRows(7, font, state)))
                }
                scope.item("spacing-h", TextSettingsPieces.spacingHeader)
                for (spacing in Spacing.entries) {
                    scope.item("sp-$spacing", composableLambdaInstance(743128719, true, ListScreenRows(8, spacing, state)))
                }
                return Unit
            }
            else -> {
                val scope = p1 as PagedScope
                // The header gets a null key, and each PageKeys entry is keyed by its name.
                scope.item(null, TextSettingsPieces.pageKeysHeader)
                for (key in PageKeys.entries) {
                    scope.item(key.name, composableLambdaInstance(-44825965, true, ListScreenRows(6, key, state)))
                }
                return Unit
            }
        }
    }
}
