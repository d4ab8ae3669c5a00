/*
 * Acts as a zero-argument provider of two kinds. Kind 0 measures a LazyListState and turns it into
 * a scrollbar placement: it records visible item heights in a map that persists across calls,
 * estimates unseen heights from their average, builds start offsets, and hands them with the
 * absolute scroll position to pageStarts and pagePlace, wrapping the result in a BarPlace. Kind 1
 * builds one object descriptor per enum element.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

@OptIn(InternalSerializationApi::class)
class LazyListBarPlace : Function0<Any?> {
    private val kind: Int
    private val number: Int
    private val first: Any
    private val second: Any

    constructor(number: Int, serialName: String, descriptor: SerialDescriptor) {
        kind = 1
        this.number = number
        first = serialName
        second = descriptor
    }

    constructor(state: LazyListState, heights: MutableMap<Int, Int>, number: Int) {
        kind = 0
        first = state
        second = heights
        this.number = number
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val state = first as LazyListState
                val info = state.layoutInfo
                // Heights for everything seen so far; the estimate fills the gaps.
                @Suppress("UNCHECKED_CAST")
                val seen = second as MutableMap<Int, Int>
                // The map is kept between calls, so heights build up as items scroll into view.
                for (item in info.visibleItemsInfo) seen[item.index] = item.size
                val count = info.totalItemsCount
                // Returns null for an empty list or for content that fits without scrolling.
                if (count <= 0 || !(state.canScrollForward || state.canScrollBackward)) return null
                // Drops heights for indices past the current count, so stale items from before the
                // list shrank do not skew the average.
                seen.keys.removeAll { it >= count }
                val estimate = seen.values.average().toFloat().coerceAtLeast(1f)
                val starts = ArrayList<Pair<Int, Int>>(count)
                var run = 0
                for (index in 0 until count) {
                    val height = (seen[index]?.toFloat() ?: estimate).toInt()
                    // Each pair is a start offset and a height. Heights 100, unseen (estimate 80)
                    // and 120 give (0,100), (100,80) and (180,120).
                    starts.add(Pair(run, height))
                    run += height
                }
                var above = 0
                for (index in 0 until state.firstVisibleItemIndex) {
                    above += (seen[index]?.toFloat() ?: estimate).toInt()
                }
                // With 180 px above the first visible item and an offset of 30 within it, this
                // gives 210.
                val scrolled = state.firstVisibleItemScrollOffset + above
                val rows = info.visibleItemsInfo
                val viewportEnd = info.viewportEndOffset
                // This is true when a visible row ends more than 1 px past the viewport, or when
                // the last visible row is not the last item.
                val more = rows.any { it.offset + it.size > viewportEnd + 1 }
                        || (rows.lastOrNull()?.index ?: 0) < count - 1
                val place = pagePlace(pageStarts(starts, viewportEnd - info.viewportStartOffset, number), scrolled)
                return BarPlace(
                    place.first,
                    place.second,
                    state.canScrollBackward,
                    more,
                )
            }
            else -> {
                val serialName = first as String
                val descriptor = second as SerialDescriptor
                // Each descriptor is named serialName.elementName, and number must not exceed the
                // descriptor's element count.
                return Array<SerialDescriptor>(number) { index ->
                    buildSerialDescriptor(serialName + "." + descriptor.getElementName(index), StructureKind.OBJECT) {}
                }
            }
        }
    }
}
