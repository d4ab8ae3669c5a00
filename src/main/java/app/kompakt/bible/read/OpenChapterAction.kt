/*
 * A no-argument action that calls goChapter with the captured list, the five states and the chapter
 * split into chapter.first and chapter.second.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class OpenChapterAction(
    private val chapter: Pair<String, Int>,
    private val chosen: SnapshotStateList<Int>,
    private val footnote: MutableState<Int?>,
    private val book: MutableState<String>,
    private val chapterNo: MutableIntState,
    private val wantVerse: MutableIntState,
    private val landLast: MutableState<Boolean>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        // Every classId branch makes the same call, so classId never changes what happens.
        when (this.classId) {
            0 -> goChapter(chosen, footnote, book, chapterNo, wantVerse, landLast, chapter.first, chapter.second)
            1 -> goChapter(chosen, footnote, book, chapterNo, wantVerse, landLast, chapter.first, chapter.second)
            2 -> goChapter(chosen, footnote, book, chapterNo, wantVerse, landLast, chapter.first, chapter.second)
            else -> goChapter(chosen, footnote, book, chapterNo, wantVerse, landLast, chapter.first, chapter.second)
        }
    }
}
