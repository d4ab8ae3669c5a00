/*
 * Called repeatedly, sync compares the audio's book and chapter with bookState and chapterNo and
 * updates heard, page and the shared Reading.tracking flag. When they match, it follows the verse
 * being read from page to page. When they differ, it either opens the audio's chapter or only
 * updates heard.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.kompakt.bible.audio.Audio

/** Keeps the reader in step with playing audio: marks the chapter being heard, turns to the page holding the current
 *  verse while tracking, and follows the audio into the next chapter when the reader was on the one heard before. */
class AudioHeardSync(
  private val chosen: SnapshotStateList<Int>, private val pages: ChapterLayout.Pages, private val laid: ChapterLayout,
  private val p: Int, private val audio: MutableState<Audio.State>, private val bookState: MutableState<String>,
  private val chapterNo: MutableIntState, private val heard: MutableState<String?>, private val footnote: MutableState<Int?>,
  private val wantVerse: MutableIntState, private val landLast: MutableState<Boolean>, private val page: MutableIntState
) {
  fun sync() {
    val au = audio.value
    // A paused or inactive player changes nothing, so the reader stays where it is.
    if (!au.playing || !au.active) return
    // The heard chapter is identified by book and chapter number together.
    val nowHeard = "${au.book} ${au.chapter}"
    if (au.book == bookState.value && au.chapter == chapterNo.intValue) {
      heard.value = nowHeard
      if (au.verse > 0 && chosen.isEmpty()) {
        val pi = pages.of(laid.top(au.verse))   // page holding the verse being read
        // With tracking off, the page is left alone until the verse's page equals p. Later calls
        // then move page.
        if (!Reading.tracking) {
          if (pi == p) Reading.tracking = true  // tracking resumes once the shown page holds that verse
        } else if (pi != page.intValue) page.intValue = pi
      }
    } else if (Reading.tracking && heard.value == "${bookState.value} ${chapterNo.intValue}" &&
      chosen.isEmpty() && footnote.value == null
    ) {
      heard.value = nowHeard
      // Verse 0 becomes 1, so audio at verse 0 of chapter 4 opens chapter 4 at verse 1.
      goChapter(chosen, footnote, bookState, chapterNo, wantVerse, landLast, au.book, au.chapter, maxOf(1, au.verse))
    } else if (heard.value != "${bookState.value} ${chapterNo.intValue}") heard.value = nowHeard
  }
}
