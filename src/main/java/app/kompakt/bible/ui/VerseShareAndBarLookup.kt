/*
 * One class serves two unrelated callbacks, chosen by classId, and stores their captures in five
 * untyped fields whose meaning depends on which constructor ran. Variant 0 builds text from a
 * reference's label and a translation's book name, then hands it to context.share. Variant 1 looks
 * up two map entries and returns them as a pair, or null.
 */
package app.kompakt.bible.ui

import android.content.Context

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Ref

import java.util.HashMap

class VerseShareAndBarLookup private constructor(
    private val classId: Int,
    private val field00: Any?,
    private val field01: Any?,
    private val field10: Any?,
    private val field11: Any?,
    private val field20: Any?
) : Function0<Any?> {
    /**
     * Arguments land in fields in the order given; bible must be non-null by invoke time or the
     * cast fails.
     */
    constructor(context: Context, hint: String, ref: Ref, bible: Bible?, text: String) :
        this(0, context, hint, ref, bible, text)

    /**
     * The order is shuffled: prev goes to field10, scroll to field11 and max to field20, which is
     * how branch 1 reads them back.
     */
    constructor(
        map: HashMap<*, *>,
        id: Any?,
        max: MutableIntState,
        prev: Any?,
        scroll: ScrollState
    ) : this(1, map, id, prev, scroll, max)

    override fun invoke(): Any? = when (classId) {
        0 -> {
            val context: Context = field00 as Context
            val hint = field01 as String
            val ref: Ref = field10 as Ref
            val bible: Bible = field11 as Bible
            val text = field20 as String
            val label = ref.label(bible.name(ref.book))
            val shared = passage(hint, label, text)
            context.share(shared)
            // Returning Unit lets the sharing branch satisfy the Any? result type.
            Unit
        }

        else -> {
            val map = field00 as HashMap<Any?, Any?>
            val id = field01
            val prev = field10
            val scroll = field11 as ScrollState
            val max = field20 as MutableIntState
            max.intValue
            // both positions are needed, and only once the scroll area has been measured
            var result: Pair<*, *>? = null
            val axis = map[id] as Pair<*, *>?
            if (axis != null) {
                val current = map[prev] as Pair<*, *>?
                val both = if (current != null) Pair(axis, current) else null
                // If map holds id but not prev, or the viewport is still 0 before layout, the
                // result stays null.
                if (both != null && scroll.viewportSize > 0) result = both
            }
            result
        }
    }
}
