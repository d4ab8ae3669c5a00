/*
 * One callback of type (Any?) -> Any? whose classId picks among unrelated bodies. These are canvas
 * icons drawn into a DrawScope, list contents added through PagedScope.item, Settings.Values
 * copies, semantics descriptions, a JsonElement descriptor built with kotlinx.serialization, and
 * JSON entry printing. The return value depends on the class: Unit, a new Settings.Values, a
 * SqliteTables or null, an id, an Int, or a String. Each body casts its argument first, so a wrong
 * type throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.data.Saved
import app.kompakt.bible.data.Settings
import java.io.File
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.printQuoted
import app.kompakt.bible.resources

// Single-argument callbacks of the icons, screens and JSON element descriptor; classId picks the body.
class IconDispatch(private val classId: Int) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return when (classId) {
      0 -> { // two stacked sheets
        val d = p1 as DrawScope
        val s = d.size.minDimension
        val sw = with(d) { 1.7.dp.toPx() }
        val black = Color.Black; val paper = Color.White; val pw = s*0.10f; val r = CornerRadius(pw, pw)
        // The sheets are drawn back outline first, then a white front sheet, then the front
        // outline. The white fill hides the back outline where the two overlap. Both sheets are
        // 0.60s × 0.64s, with the front one shifted down and left.
        d.drawRoundRect(black, Offset(s*0.30f, s*0.06f), Size(s*0.60f, s*0.64f), r, ink(sw))   // back sheet outline
        d.drawRoundRect(paper, Offset(pw, s*0.30f), Size(s*0.60f, s*0.64f), r)                 // front sheet
        d.drawRoundRect(black, Offset(pw, s*0.30f), Size(s*0.60f, s*0.64f), r, ink(sw))          // front sheet outline
        Unit
      }
      1 -> { // headphones
        val d = p1 as DrawScope
        val s = d.size.minDimension
        val sw = with(d) { 1.9.dp.toPx() }
        // A 180° sweep starting at 180° draws the top half of a circle of diameter 0.76s. Its ends
        // at x 0.12s and 0.88s drop onto the ear cups, which start at y 0.52s.
        d.drawArc(Color.Black, 180f, 180f, false, topLeft = Offset(s*0.12f, s*0.14f), size = Size(s*0.76f, s*0.76f), alpha = 1f, style = ink(sw))
        val cap = s*0.06f
        d.drawRoundRect(Color.Black, topLeft = Offset(cap, s*0.52f), size = Size(s*0.20f, s*0.34f), cornerRadius = CornerRadius(cap, cap))
        d.drawRoundRect(Color.Black, topLeft = Offset(s*0.74f, s*0.52f), size = Size(s*0.20f, s*0.34f), cornerRadius = CornerRadius(cap, cap))
        Unit
      }
      2 -> { // question mark in a circle
        val d = p1 as DrawScope; val s = d.size.minDimension; val sw = with(d) { 2.dp.toPx() }
        // The ring has radius 0.42s and is centred on the canvas centre, because no centre is
        // given.
        d.drawCircle(Color.Black, s*0.42f, style = ink(sw))
        val head = Path().apply { moveTo(s*0.37f, s*0.40f); quadraticBezierTo(s*0.38f, s*0.26f, s*0.50f, s*0.26f); quadraticBezierTo(s*0.64f, s*0.27f, s*0.63f, s*0.40f); quadraticBezierTo(s*0.62f, s*0.48f, s*0.50f, s*0.54f); lineTo(s*0.50f, s*0.60f) }
        d.drawPath(head, Color.Black, style = ink(sw))
        // The dot has radius 0.7 × sw and sits at y 0.73s, below where the stem ends at 0.60s.
        d.drawCircle(Color.Black, sw*0.7f, Offset(s*0.50f, s*0.73f))
        Unit
      }
      3 -> { // clock
        val d = p1 as DrawScope; val s = d.size.minDimension; val sw = with(d) { 2.dp.toPx() }
        // The radius s/2 − sw leaves half a stroke of margin. With s = 48 and sw = 4 the radius is
        // 20, and the stroke's outer edge lies 22 from the centre.
        d.drawCircle(Color.Black, s / 2 - sw, style = Stroke(sw))
        // One hand runs straight up from the centre to 0.26s. The other runs down and right to
        // (0.68s, 0.60s).
        d.drawLine(Color.Black, Offset(s / 2, s * 0.26f), Offset(s / 2, s / 2), sw, StrokeCap.Round)
        d.drawLine(Color.Black, Offset(s / 2, s / 2), Offset(s * 0.68f, s * 0.60f), sw, StrokeCap.Round)
        Unit
      }
      4 -> { // open the tables of a file, null when that fails
        val dir = p1 as File
        // runCatching turns any exception thrown while building SqliteTables into null, so the
        // caller gets either the tables or null.
        runCatching { SqliteTables(dir) }.getOrNull()
      }
      5 -> {
        p1 as PagedScope
        Unit
      }
      // Returns a new Settings.Values with only translation changed, and the argument's fields are
      // not altered. Class 7 does the same with another identifier.
      6 ->
        (p1 as Settings.Values).copy(translation = "esv")
      7 ->
        (p1 as Settings.Values).copy(translation = "engbsb")
      8 -> {
        p1 as PagedScope
        Unit
      }
      9 -> {
        p1 as PagedScope
        Unit
      }
      10 -> {
        val scope = p1 as PagedScope
        // Adds one 16 dp spacer as a list item with a null key.
        scope.item(null) { Spacer(Modifier.height(16.dp)) }
        Unit
      }
      // Class 11 returns the Saved item's id. Class 12 returns its argument as an Int and throws
      // for anything that is not an Int.
      11 -> (p1 as Saved).id
      12 -> p1 as Int
      13 -> {
        p1 as SemanticsConfiguration
        Unit
      }
      14 -> { // semantics: remove-bookmark description, English table when no resources are loaded
        val cfg = p1 as SemanticsConfiguration
        // When resources is null, the description comes from the built-in English table instead.
        // The R.string id maps to an index through names, and the text is read from strings. A
        // missing entry becomes an empty string before format.
        val res = resources
        cfg.contentDescription = if (res == null) {
          val text = Words.English.strings[Words.English.names[R.string.saved_remove_bookmark]] as String?
          Words.English.format(text ?: "")
        } else {
          res.getString(R.string.saved_remove_bookmark)
        }
        Unit
      }
      15 -> { // checked box
        p1 as DrawScope
        val size = p1.size.minDimension
        // Round caps and joins soften both the box corners and the tick's bend, because the tick
        // shares this stroke.
        val stroke = Stroke(with(p1) { 2.dp.toPx() }, cap = StrokeCap.Round, join = StrokeJoin.Round)
        // The box is 0.68s wide and 0.80s tall. The tick runs down from (0.32s, 0.50s) to (0.45s,
        // 0.63s) and then up to (0.69s, 0.36s), staying inside the box.
        p1.drawRoundRect(Color.Black, topLeft = Offset(size * 0.16f, size * 0.10f), size = Size(size * 0.68f, size * 0.80f), cornerRadius = CornerRadius(size * 0.10f), style = stroke)
        val tick = Path().apply { moveTo(size * 0.32f, size * 0.50f); lineTo(size * 0.45f, size * 0.63f); lineTo(size * 0.69f, size * 0.36f) }
        p1.drawPath(tick, Color.Black, style = stroke)
        Unit
      }
      16 -> { // divider line with a diamond in the middle
        p1 as DrawScope
        // midX is the horizontal centre. Each line stops 12 dp short of it and the diamond reaches
        // 4 dp out, which leaves 8 dp of space on each side. At density 2 on a 300 px width, the
        // lines end at 126 and 174 while the diamond spans 142 to 158.
        val midY = p1.size.height / 2f
        val midX = p1.size.width / 2f
        val strokeWidth = with(p1) { 1.5.dp.toPx() }
        val diamondRadius = with(p1) { 4.dp.toPx() }
        p1.drawLine(Color.Black, Offset(0f, midY), Offset(midX - with(p1) { 12.dp.toPx() }, midY), strokeWidth, StrokeCap.Round)
        p1.drawLine(Color.Black, Offset(midX + with(p1) { 12.dp.toPx() }, midY), Offset(p1.size.width, midY), strokeWidth, StrokeCap.Round)
        val diamond = Path().apply {
          moveTo(midX, midY - diamondRadius)
          lineTo(midX + diamondRadius, midY)
          lineTo(midX, midY + diamondRadius)
          lineTo(midX - diamondRadius, midY)
          close()
        }
        p1.drawPath(diamond, Color.Black)
        Unit
      }
      17 -> { // semantics: pen drawing description, English table when no resources are loaded
        p1 as SemanticsConfiguration
        val res = resources
        // The lookup is the same as in class 14 but uses the pen-drawing string: built-in English
        // when resources is null, otherwise the loaded resource.
        p1.contentDescription = if (res == null) {
          val text = Words.English.strings[Words.English.names[R.string.ui_pen_drawing_for_today]] as String?
          Words.English.format(text ?: "")
        } else {
          res.getString(R.string.ui_pen_drawing_for_today)
        }
        Unit
      }
      18 -> { // help entries: key, title, body
        val scope = p1 as PagedScope
        // Each entry pairs a distinct string key with its title and body string ids. List order is
        // the order of the items.
        val help = listOf(
          Triple("turn-pages", R.string.help_turn_pages_title, R.string.help_turn_pages_body),
          Triple("next-chapter", R.string.help_next_chapter_title, R.string.help_next_chapter_body),
          Triple("full-screen", R.string.help_full_screen_title, R.string.help_full_screen_body),
          Triple("books-chapters", R.string.help_books_chapters_title, R.string.help_books_chapters_body),
          Triple("change-translation", R.string.help_change_translation_title, R.string.help_change_translation_body),
          Triple("read-offline", R.string.help_read_offline_title, R.string.help_read_offline_body),
          Triple("import", R.string.help_import_title, R.string.help_import_body),
          Triple("search", R.string.help_search_title, R.string.help_search_body),
          Triple("search-topic", R.string.help_search_topic_title, R.string.help_search_topic_body),
          Triple("jump-verse", R.string.help_jump_verse_title, R.string.help_jump_verse_body),
          Triple("select-verses", R.string.help_select_verses_title, R.string.help_select_verses_body),
          Triple("footnotes", R.string.help_footnotes_title, R.string.help_footnotes_body),
          Triple("highlight", R.string.help_highlight_title, R.string.help_highlight_body),
          Triple("bookmark", R.string.help_bookmark_title, R.string.help_bookmark_body),
          Triple("note", R.string.help_note_title, R.string.help_note_body),
          Triple("listen", R.string.help_listen_title, R.string.help_listen_body),
          Triple("while-listening", R.string.help_while_listening_title, R.string.help_while_listening_body),
          Triple("words-of-jesus", R.string.help_words_of_jesus_title, R.string.help_words_of_jesus_body),
          Triple("share", R.string.help_share_title, R.string.help_share_body),
          Triple("search-tips", R.string.help_search_tips_title, R.string.help_search_tips_body),
        )
        // The destructuring splits each Triple, and every entry becomes one keyed item with 12 dp
        // of vertical padding.
        help.forEach { (key, titleRes, bodyRes) ->
          scope.item(key) {
            Column(Modifier.padding(vertical = 12.dp)) {
              // The title is bold, and the body below it uses the theme's onSurfaceVariant colour.
              Text(stringResource(titleRes), fontWeight = FontWeight.Bold)
              Text(stringResource(bodyRes), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
          }
        }
        Unit
      }
      19 -> {
        p1 as PagedScope
        Unit
      }
      21 -> { // toggle dark mode
        p1 as Settings.Values
        // Each call flips the flag in a copy, so applying the callback twice gives back the
        // original value. Class 22 does the same for jesusBold.
        p1.copy(dark = !p1.dark)
      }
      22 -> { // toggle bold words of Jesus
        p1 as Settings.Values
        p1.copy(jesusBold = !p1.jesusBold)
      }
      23 -> {
        p1 as TextLayoutResult; Unit
      }
      24 -> {
        p1 as ClassSerialDescriptorBuilder; Unit
      }
      else -> { // JSON object entry as "key":value
        // The entry is printed as the quoted key, a colon, then the value's string form. Key a
        // with JsonPrimitive 1 gives "a":1.
        val (key, value) = p1 as Map.Entry<String, JsonElement>; buildString { printQuoted(key); append(':'); append(value) }
      }
    }
  }
}
