/*
 * Acts either as the placement block of the paged layout or as a verse handler, depending on
 * classId. For placement, the three fields hold the column, the bar and the full width. For a
 * verse, they hold the nav, the book name and the chapter, and the verse number arrives as the
 * argument.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.layout.Placeable
import app.kompakt.bible.data.Ref

/**
 * Id 0 places the column and the bar at its right edge; any other id
 * opens the passage at the given verse.
 */
class PlaceColumnOrOpenVerse(
    val contentOrNav: Any?,
    val barOrBook: Any?,
    val widthOrChapter: Int,
    val classId: Int,
) : Function1<Any?, Unit> {
    override fun invoke(o: Any?) {
        when (classId) {
            0 -> {
                val scope = o as Placeable.PlacementScope
                with(scope) {
                    (contentOrNav as Placeable).place(0, 0)
                    val bar = barOrBook as Placeable?
                    if (bar != null) {
                        val width = bar.width
                        // Right-aligns the bar. With width 1080 and a bar 48 wide, it starts at x
                        // 1032, directly after a column 1032 wide placed at 0.
                        bar.place(widthOrChapter - width, 0)
                    }
                }
            }
            else -> {
                val verse = o as Int
                val chapter = widthOrChapter
                val book = barOrBook as String
                val ref = Ref(book, chapter, verse)
                (contentOrNav as Nav).passage(ref, true)
            }
        }
    }
}
