/*
 * Interprets one pointer gesture on the reader canvas and resolves it as a long-press selection, a
 * page-turn swipe, or a tap. The first down is taken on the Initial pass and followed under the
 * long-press timeout. The local flags total, moved and released record what happened and choose
 * the final branch. Taps try bookmark removal, margin notes, footnotes, verse toggling and then
 * full-screen, in that order, writing results into the passed state holders or nav.
 */
package app.kompakt.bible.read

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import app.kompakt.bible.R
import app.kompakt.bible.Words.English
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Saved
import app.kompakt.bible.resources
import app.kompakt.bible.saved
import app.kompakt.bible.ui.Nav
import app.kompakt.bible.ui.Screen
import kotlin.math.abs

/** One gesture on the Canvas, owning the whole pointer stream for its lifetime:
 *  a long press selects, a drag turns the page, a tap acts on what it lands on.
 */
internal suspend fun AwaitPointerEventScope.readerPointerGesture(
  swipe: Float, rtl: Boolean,
  chosen: SnapshotStateList<Int>,
  ribbonZone: Float, margin: Float, topPx: Float,
  textPage: Boolean, pBottom: Float, pTop: Float,
  laid: ChapterLayout,
  footnote: MutableState<Int?>, pages: ChapterLayout.Pages, page: MutableIntState,
  audio: MutableState<Audio.State>, book: MutableState<String>,
  chapterNo: MutableIntState, planDay: PlanDay?, planIndex: Int,
  bible: Bible?, wantVerse: MutableIntState, landLast: MutableState<Boolean>,
  planAt: MutableState<Int>,
  marksNow: MutableState<Map<Kind, Set<Int>>>,
  undo: MutableState<List<Saved>>,
  status: MutableState<String>,
  notesNow: MutableState<List<Saved>>,
  nav: Nav,
) {
  // Using the Initial pass with requireUnconsumed off lets this gesture see the down before
  // descendants do, even if something already consumed it.
  val first = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
  // total, moved and released are shared with follow: total sums movement since the down, moved
  // latches once it passes slop, and released marks a lift or a lost pointer.
  var total = Offset.Zero
  var moved = false
  var released = false

  // Follows [watch] until it lifts or disappears, adding up how far it went and
  // consuming it once it passes the touch slop. With [until], a drag ends it early.
  suspend fun AwaitPointerEventScope.follow(watch: PointerInputChange, until: Boolean) {
    while (true) {
      val pass = awaitPointerEvent(PointerEventPass.Initial)
      // Only the first pointer is tracked, so extra fingers never affect the outcome.
      val change = pass.changes.find { it.id == watch.id }
      if (change == null) {
        released = true
        return
      }
      total += change.positionChange()
      if (total.getDistance() > viewConfiguration.touchSlop) moved = true
      // Consuming on the Initial pass once moving keeps descendants from reading the drag as their
      // own tap.
      if (moved) change.consume()
      if (!change.pressed) {
        released = true
        return
      }
      if (until && moved) return                // a drag is not a selection
    }
  }

  // True only when the press outlasted the long-press timeout.
  val ready = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
    // If follow returns before the timeout, the block yields false; a timeout yields null, which
    // becomes true. A drag past slop at 100 ms therefore gives ready false and moved true.
    follow(first, until = true)
    false
  } ?: true

  val at = first.position

  // The pointer's position on the page, past every piece of chrome, or null when
  // it is off the text. Shared by selection, the bookmark hit-test and the margin
  // hit-test.
  fun pointAt(position: Offset): Offset? =
    (position.y - topPx)
      .takeIf { textPage && it >= 0f && it <= pBottom - pTop }
      ?.let { y -> Offset(position.x - margin, y + pTop) }

  fun turnPage(forward: Boolean) =
    turn(
      chosen, pages, footnote, page, audio, book, chapterNo, planDay,
      planIndex, bible, wantVerse, landLast, planAt, forward,
    )

  suspend fun AwaitPointerEventScope.selectAt(position: Offset) {
    pointAt(position)?.let { point ->
      (laid.hit(point) as? ChapterLayout.Hit.Verse)?.let { hit ->
        footnote.value = null
        // A long press only adds a verse, never removes one, and never duplicates it.
        if (hit.number !in chosen) chosen.add(hit.number)
      }
    }
    // Waits out the rest of the press, so the gesture ends only when the finger lifts.
    follow(first, until = false)
  }

  when {
    // Held still past the long-press timeout: select the verse under the finger.
    ready && !moved -> {
      selectAt(at)
      // Returning here keeps a long press from also acting as a tap or swipe.
      return
    }

    // Still down after moving: follow the drag to its end.
    !released -> follow(first, until = false)
  }

  if (!moved) {
    // A tap: give way if anything else consumed it.
    val end = awaitPointerEvent(PointerEventPass.Final)
    // Reads the next event on the Final pass and drops the tap if this pointer's change there was
    // consumed.
    if (end.changes.any { it.id == first.id && it.isConsumed }) return

    // With topPx 100, pTop 500 and pBottom 1300, a tap at y 150 maps to page y 550. A tap at y 950
    // would give 850, past the 800-pixel page height, so the result is null.
    val point = pointAt(at)
    val width = size.width

    // A tap in the ribbon zone on a bookmarked line takes the bookmark off.
    val topShown = point != null && chosen.isEmpty() &&
      if (rtl) at.x < ribbonZone else at.x > width - ribbonZone
    // A bookmark matches only on its verse's first line, with top inclusive and bottom exclusive.
    val off = if (topShown)
      marksNow.value[Kind.Bookmark].orEmpty().firstOrNull { v ->
        laid.lines(v).firstOrNull()?.let { point!!.y in it.top..<it.bottom } == true
      } else null

    // A tap in the margin beside a note opens it for editing.
    val margined = point != null &&
      if (rtl) at.x < margin + 4 else at.x > width - margin - 4
    // A note matches on any line of its last verse.
    val note = if (margined)
      notesNow.value.firstOrNull { n ->
        laid.lines(n.verses.last()).any { point!!.y in it.top..<it.bottom }
      } else null

    val hit = point?.let { laid.hit(it) }

    when {
      // The branch order sets priority: bookmark, then note, then footnote closing, then footnote
      // opening, then selection, then full-screen.
      off != null -> {
        undo.value = saved.removeTouching(book.value, chapterNo.intValue, listOf(off), Kind.Bookmark)
        val res = resources
        // Without resources, the message comes from the English table instead.
        status.value = if (res == null)
          English.format(English.strings[English.names[R.string.reader_bookmark_removed]] ?: "")
        else res.getString(R.string.reader_bookmark_removed)
      }
      note != null -> nav.open(Screen.EditNote(note.id))
      // Any tap puts an open footnote away.
      footnote.value != null -> footnote.value = null
      hit is ChapterLayout.Hit.Note -> footnote.value = hit.index
      // With a selection active, a tap toggles the verse it lands on; a tap off any verse does
      // nothing.
      chosen.isNotEmpty() -> (hit as? ChapterLayout.Hit.Verse)?.let { v ->
        if (v.number in chosen) chosen.remove(v.number) else chosen.add(v.number)
      }
      else -> Reading.full = !Reading.full
    }
  } else if (abs(total.x) > abs(total.y)) {
    // Horizontal swipe; which way turns forward depends on the writing direction.
    if (abs(total.x) > swipe) turnPage(if (rtl) total.x > 0 else total.x < 0)
  } else if (abs(total.y) > swipe) {
    // An upward drag turns forward. For example, total (30, -200) with swipe 120 is vertical and
    // past the threshold, so it turns forward.
    turnPage(total.y < 0)
  }
}
