/*
 * Each call to sync compares MacLink.moves with macSeen. A new count is recorded at once, so it is
 * acted on at most once, even when the move is then ignored. A move that goes ahead reads the
 * saved book, chapter and verse from BibleApp settings. It then either changes page within the
 * shown chapter or opens another chapter through goChapter, and may resume Reading.tracking.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.bible.BibleApp
import app.kompakt.bible.MacLink
import app.kompakt.bible.audio.Audio

/** Applies a position moved over the Mac link: turns to the saved verse's page, or opens its chapter, unless audio is
 *  playing, verses are chosen or a footnote is open. */
class MacLinkMoveSync(
  private val chosen: SnapshotStateList<Int>, private val pages: ChapterLayout.Pages, private val laid: ChapterLayout,
  private val awake: MutableState<Boolean>, private val macSeen: MutableIntState, private val audio: MutableState<Audio.State>,
  private val footnote: MutableState<Int?>, private val bookState: MutableState<String>, private val chapterNo: MutableIntState,
  private val wantVerse: MutableIntState, private val landLast: MutableState<Boolean>, private val page: MutableIntState
) {
  fun sync() {
    val move = MacLink.moves.value
    // Only a move count not yet seen, and only while awake, is acted on.
    if (awake.value) {
      if (move != macSeen.intValue) {
        macSeen.intValue = move
        if (audio.value.playing || chosen.isNotEmpty() || footnote.value != null) { /* leave the reader where it is */ } else {
          val s = BibleApp.settings.values.value
          if (s.book == bookState.value && s.chapter == chapterNo.intValue) {
            // In the same chapter, only the page changes.
            val pi = pages.of(laid.top(s.verse))
            if (pi != page.intValue) page.intValue = pi
          }
          else goChapter(chosen, footnote, bookState, chapterNo, wantVerse, landLast, s.book, s.chapter, s.verse)
          // Audio active on that same book and chapter resumes tracking.
          val au = audio.value
          if (au.active && au.book == s.book && au.chapter == s.chapter) Reading.tracking = true
        }
      }
    }
  }
}
