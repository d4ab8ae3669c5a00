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

fun widthOf(scope: DrawScope) = scope.size.width

/** Runs [content] in this composer, for code that holds a Composer where a composable is called. */
@Suppress("UNCHECKED_CAST")
fun Composer.compose(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 0)

/** Two-hop lookup: names.get(id) -> key, table.get(key) -> value. */
fun lookupThrough(id: Int, names: HashMap<Any?, Any?>, table: HashMap<Any?, Any?>): Any? =
    table[names[id]]

/** Formats resource [id] with the first [count] entries of [args]. */
fun formatString(args: Array<out Any?>, count: Int, resources: Resources, id: Int): String =
    resources.getString(id, *args.copyOf(count))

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
