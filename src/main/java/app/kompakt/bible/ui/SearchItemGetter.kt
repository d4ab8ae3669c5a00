/*
 * The list is always indexed, so an out-of-range index throws even when the getter would return
 * null.
 */
package app.kompakt.bible.ui

// Item lookup for lazy lists; yields null unless the item itself is wanted.
class SearchItemGetter(
    private val items: List<Any?>,
    private val returnsItem: Boolean,
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return if (returnsItem) item else null
    }
}
