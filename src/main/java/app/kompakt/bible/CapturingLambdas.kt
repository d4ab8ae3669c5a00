/*
 * Bundles many one-argument callbacks into one class. The integer kind picks the behaviour, and
 * the captured value supplies its context, such as the app, an activity, a map, audio state or a
 * serial descriptor. Each branch casts the argument and the captured value to the types it
 * expects, so a kind paired with the wrong values fails with a ClassCastException. Branches that
 * compute something return it; the rest return Unit.
 */
package app.kompakt.bible

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Import
import app.kompakt.bible.data.PageKeys
import app.kompakt.bible.data.Reading
import app.kompakt.bible.data.ReadingFont
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Spacing
import app.kompakt.bible.ui.BarPlace
import app.kompakt.bible.ui.COMMON_TOPICS
import app.kompakt.bible.ui.Nav
import app.kompakt.bible.ui.PageItems
import app.kompakt.bible.ui.PagedScope
import app.kompakt.bible.ui.TopicRow
import kotlinx.serialization.descriptors.SerialDescriptor
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

// Falls back to the built-in English strings when no Android resources are bound.
internal fun uiText(id: Int): String {
    val res = resources
    if (res == null) {
        // The id is mapped to a name, then to a template; a missing entry formats an empty
        // template instead of throwing.
        val template = Words.English.strings[Words.English.names[id]]
        return Words.English.format(template ?: "")
    }
    return res.getString(id)
}

class CapturingLambdas(private val kind: Int, private val captured: Any?) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val path = obj as String
                return (captured as BibleApp).assets.open(path).use { it.readBytes() }
            }
            1 -> {
                (captured as MainActivity).applyDark(obj as Boolean)
            }
            2 -> {
                val row = obj as List<String?>
                // Keys are lower-cased with Locale.ROOT so matching doesn't depend on the device
                // locale; a null key becomes empty, and a later row with the same key overwrites
                // an earlier one.
                val key = (row[0] ?: "").lowercase(Locale.ROOT)
                val value = row.getOrNull(1) ?: ""
                (captured as HashMap<String, String>)[key] = value
            }
            3 -> {
                val line = obj as List<String?>
                // A non-numeric first column, or a number absent from Import.MYBIBLE, makes the
                // whole line be skipped.
                val data = line[0]?.toIntOrNull()?.let { Import.MYBIBLE[it] }
                if (data != null) (captured as Import.Rows).name(data, line.getOrNull(1) ?: "")
            }
            4 -> {
                val state = captured as Audio.State
                // An error takes precedence over playing, so a failed state is announced as try
                // again even while playing is set.
                val id = when {
                    state.error != null -> R.string.common_try_again
                    state.playing -> R.string.reader_pause
                    else -> R.string.reader_play
                }
                (obj as SemanticsPropertyReceiver).contentDescription = uiText(id)
            }
            5 -> {
                (captured as FocusManager).clearFocus()
            }
            6 -> {
                val on = captured as Boolean?
                if (on != null) {
                    (obj as SemanticsPropertyReceiver).stateDescription =
                        uiText(if (on) R.string.ui_switch_on else R.string.ui_switch_off)
                }
            }
            7 -> {
                val scope = obj as PagedScope
                val nav = captured as Nav
                // Topics go two per row: five topics give row0, row1 and row2, the last holding
                // one topic, and the index keeps item keys distinct.
                for ((i, row) in COMMON_TOPICS.chunked(2).withIndex()) {
                    scope.item("row$i") { TopicRow(row, nav) }
                }
            }
            8 -> {
                (captured as MutableIntState).intValue = obj as Int
            }
            9 -> {
                val reference = obj as Reading
                val bible = captured as Bible?
                return reference.label(if (bible != null) bible.name(reference.book) else Canon.name(reference.book))
            }
            10 -> {
                val index = obj as Int
                return (captured as ArrayList<*>)[index]
            }
            11 -> {
                val scope = obj as LazyListScope
                for (emit in (captured as PageItems).emit) {
                    emit(scope)
                }
            }
            12 -> with(obj as DrawScope) {
                val place = (captured as () -> BarPlace?)()
                if (place != null) {
                    val width = size.width
                    val radius = CornerRadius(width / 2, width / 2)
                    drawRoundRect(Color.Black, cornerRadius = radius, style = Stroke(1.5.dp.toPx()))
                    val span = place.span.coerceIn(0f, 1f)
                    // The thumb is as tall as the visible fraction of the content, but never
                    // shorter than 20dp unless the canvas itself is shorter.
                    val thumb = max(size.height * span, min(size.height, 20.dp.toPx()))
                    // start is scaled by the room left for the thumb. For example, height 200,
                    // span 0.25 and start 0.375 give a 50px thumb (when 20dp is under 50px) and a
                    // top of (200 - 50) × 0.5 = 75. A span of 1 pins the thumb to the top and
                    // avoids dividing by zero.
                    val top = if (span >= 1f) 0f else (size.height - thumb) * (place.start / (1f - span)).coerceIn(0f, 1f)
                    drawRoundRect(Color.Black, topLeft = Offset(0f, top), size = Size(width, thumb), cornerRadius = radius)
                }
            }
            13 -> {
                captured!!
            }
            14 -> {
                (captured as Ref.FloatRef).element = 0f
            }
            15 -> {
                // These three kinds return a copy of the settings with one field replaced by the
                // captured value.
                return (obj as Settings.Values).copy(pageKeys = captured as PageKeys)
            }
            16 -> {
                return (obj as Settings.Values).copy(font = captured as ReadingFont)
            }
            17 -> {
                return (obj as Settings.Values).copy(spacing = captured as Spacing)
            }
            18 -> {
                val index = obj as Int
                val descriptor = captured as SerialDescriptor
                // Produces an "elementName: serialName" line for the element at the given index.
                return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            19 -> {
                captured!!
            }
            else -> {
                val index = obj as Int
                val descriptor = captured as SerialDescriptor
                return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
        }
        return Unit
    }
}
