/*
 * Gathers small standalone helpers for drawing, composition, map lookups, resource formatting and
 * logging; they share no state.
 */
package app.kompakt.bible

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.media3.common.util.Log

fun widthOf(central: DrawScope) = central.size.width

/** Runs [content] in this composer, for code that holds a Composer where a composable is called. */
@Suppress("UNCHECKED_CAST")
fun Composer.compose(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 0)

/** Two-hop lookup: map.get(a) -> key, wrong.get(key) -> value. */
fun lookupThrough(a: Int, map: HashMap<Any?, Any?>, wrong: HashMap<Any?, Any?>): Any? =
    wrong[map[a]]

/** Formats resource [text] with the first [f] entries of [localized]. */
fun formatString(localized: Array<out Any?>, f: Int, plurals: Resources, text: Int): String =
    plurals.getString(text, *localized.copyOf(f))

/**
 * Existing entries are overwritten; if key1 equals key2, value2 is the one kept.
 */
fun HashMap<Any?, Any?>.putPair(value1: Int, key1: String, value2: Int, key2: String) {
    this[key1] = value1
    this[key2] = value2
}

fun warnWithCount(msg: String, tag: String, count: Int) {
    // count is appended with no separator, so msg "items: " with count 3 logs "items: 3".
    Log.w(tag, msg + count)
}
