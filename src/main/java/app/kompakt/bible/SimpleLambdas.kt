/*
 * Holds stateless one-argument callbacks selected by an integer kind: settings resets, JSON
 * configuration, sort keys, parsers for bible and topic lines, an HTML tag classifier, character
 * decoders, semantics setters and small icon drawings. Each branch casts its argument to the type
 * it expects and returns a result or Unit, so a kind paired with the wrong argument type fails
 * with a ClassCastException. Kind 6 also builds a kind 8 instance as the text transform for some
 * elements.
 */
package app.kompakt.bible

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.unit.dp
import app.kompakt.bible.data.BookInfo
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Html
import app.kompakt.bible.data.LocalBible
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Topics
import app.kompakt.bible.data.fold
import app.kompakt.bible.ui.ApiBibles
import kotlinx.serialization.json.JsonBuilder
import java.nio.charset.Charset
import java.util.Locale
import java.util.zip.ZipEntry

class SimpleLambdas(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                return (obj as Settings.Values).copy(translation = "")
            }
            1 -> {
                (obj as JsonBuilder).ignoreUnknownKeys = true
            }
            2 -> {
                val info = obj as BookInfo
                // One book per line, its five fields tab-separated in a fixed order.
                return "${info.code}\t${info.name}\t${info.longName}\t${info.chapters}\t${info.file}"
            }
            3 -> {
                // Kinds 3 and 4 are sort keys for triples: the canon order of the first element,
                // then the second element as it is.
                return Canon.order((obj as Triple<*, *, *>).first as String)
            }
            4 -> {
                return (obj as Triple<*, *, *>).second as Comparable<*>
            }
            5 -> {
                (obj as JsonBuilder).ignoreUnknownKeys = true
            }
            6 -> {
                val node = obj as Html.Tag
                // Only the first space-separated word of the class attribute decides the action.
                val cls = (node.attrs["class"] ?: "").substringBefore(' ')
                return when (node.name) {
                    "span" -> when (cls) {
                        "" -> Html.Act()
                        "", "" -> Html.Act(open = "", close = "", block = true)
                        "" -> {
                            val number = node.attrs["data-number"]
                            // With a data-number attribute, the number is emitted and the
                            // element's own text is skipped. Without one, the text goes through
                            // kind 8, which trims it and appends a space.
                            if (number != null) Html.Act(open = "" + number + " ", skip = true)
                            else Html.Act(text = SimpleLambdas(8) as (String) -> String)
                        }
                        "", "", "", "", "" -> Html.Act(skip = true)
                        else -> if (cls.all { it.isLetterOrDigit() }) {
                            // Any other purely alphanumeric span class is wrapped in backslash
                            // markers, and the closing marker ends with an asterisk.
                            Html.Act(open = "\\" + cls + " ", close = "\\" + cls + "*")
                        } else {
                            Html.Act()
                        }
                    }
                    "", "div" -> when {
                        // Known heading classes become headings, other alphanumeric classes start
                        // a new line with a backslash marker, and anything else yields null.
                        Html.apiHeadings.contains(cls) -> Html.Act(heading = cls)
                        cls.isNotEmpty() && cls.all { it.isLetterOrDigit() } -> Html.Act(open = "\n\\" + cls + " ")
                        else -> null
                    }
                    else -> null
                }
            }
            7 -> {
                // Takes the digits right after the first colon, so "3:16a" yields 16, and the
                // result ends with those digits and a space.
                val digits = (obj as String).substringAfter(':').trim().takeWhile { it.isDigit() }
                return "" + digits + " "
            }
            8 -> {
                return "" + (obj as String).trim() + " "
            }
            9 -> {
                val code = (obj as MatchResult).groupValues[1].toInt()
                // A negative code is shifted by 65536 into the 16-bit char range; for example, -1
                // becomes 65535.
                return (if (code < 0) code + 65536 else code).toChar().toString()
            }
            10 -> {
                val bytes = byteArrayOf((obj as MatchResult).groupValues[1].toInt(16).toByte())
                // The hex pair is one byte decoded through windows-1252, so bytes 0x80–0x9F map to
                // that code page's printable characters.
                return String(bytes, Charset.forName("windows-1252"))
            }
            11 -> {
                return (obj as ZipEntry).name
            }
            12 -> {
                // A string with no letter or digit throws NoSuchElementException.
                return (obj as String).first { it.isLetterOrDigit() }.toString().uppercase(Locale.ROOT)
            }
            13 -> {
                return (obj as String).contains('\t')
            }
            14 -> {
                val parts = (obj as String).split(*charArrayOf(), limit = 4)
                // A line yields a verse only when it splits into four parts: book, chapter, verse
                // and text. The text is also stored folded, and a non-numeric chapter or verse
                // throws NumberFormatException.
                if (parts.size < 4) {
                    return null
                } else {
                    return LocalBible.Line(
                        Ref(parts[0], parts[1].toInt(), parts[2].toInt()),
                        parts[3],
                        fold(parts[3]),
                    )
                }
            }
            15 -> {
                (obj as JsonBuilder).ignoreUnknownKeys = true
            }
            16 -> {
                (obj as JsonBuilder).ignoreUnknownKeys = true
            }
            17 -> {
                (obj as JsonBuilder).ignoreUnknownKeys = true
            }
            18 -> {
                val line = obj as String
                return line.contains('\t') && !line.startsWith("#")
            }
            19 -> {
                val line = obj as String
                val id = line.substringBefore('\t')
                // Each entry after the tab must be a location and a weight; malformed entries are
                // dropped rather than failing the whole topic.
                val passages = line.substringAfter('\t').split(*charArrayOf()).mapNotNull { entry ->
                    val pair = entry.split(*charArrayOf()).takeIf { it.size == 2 } ?: return@mapNotNull null
                    val (location, weight) = pair
                    val parts = location.split(*charArrayOf())
                    if (parts.size != 3) return@mapNotNull null
                    val chapter = parts[1].toIntOrNull() ?: return@mapNotNull null
                    val start = parts[2].substringBefore('-').toIntOrNull() ?: return@mapNotNull null
                    // A range like 16-18 gives start 16 and end 18, and a single verse 16 gives
                    // end 16. A weight that isn't a number counts as 1.
                    val end = parts[2].substringAfter('-', "").toIntOrNull() ?: start
                    Topics.Passage(Ref(parts[0], chapter, start, end), weight.toIntOrNull() ?: 1)
                }
                // A topic with no valid passages is dropped as null.
                return if (passages.isEmpty()) null else Topics.Topic(id, passages)
            }
            20 -> {}
            21 -> with(obj as DrawScope) {
                val side = size.width
                val path = Path()
                // A check mark whose coordinates are all scaled by the width, so it keeps its
                // shape only on a square canvas.
                path.moveTo(0.1f * side, 0.54f * side)
                path.lineTo(0.4f * side, 0.82f * side)
                path.lineTo(0.92f * side, 0.18f * side)
                drawPath(path, Color.White, style = Stroke(2.6.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
            22 -> {}
            23 -> {
                return (obj as Settings.Values).copy(book = "", chapter = 0)
            }
            24 -> with(obj as DrawScope) {
                val path = Path()
                path.moveTo(0.0f, 0.0f)
                path.lineTo(size.width, 0.0f)
                path.lineTo(size.width / 2, size.height)
                path.close()
                drawPath(path, Color.Black)
            }
            25 -> {
                val bible = obj as RemoteBible
                // Bibles rank by the first popular prefix their normalised abbreviation starts
                // with; unmatched ones get 99 and sort after any position below that.
                val index = ApiBibles.popular.indexOfFirst { ApiBibles.norm(bible.abbr).startsWith(it) }
                return if (index < 0) 99 else index
            }
            26 -> {
                return (obj as RemoteBible).name
            }
            27 -> {
                val receiver = obj as SemanticsPropertyReceiver
                receiver.contentDescription = of(R.string.coffee_code)
                receiver.role = Role.Image
            }
            28 -> {
                (obj as SemanticsPropertyReceiver).heading()
            }
            else -> with(obj as DrawScope) {
                // Two diagonals form an X, inset by the stroke width so the square caps stay
                // inside the canvas.
                val gap = 2.25.dp.toPx()
                drawLine(Color.Black, Offset(gap, gap), Offset(size.width - gap, size.height - gap), gap, StrokeCap.Square)
                drawLine(Color.Black, Offset(size.width - gap, gap), Offset(gap, size.height - gap), gap, StrokeCap.Square)
            }
        }
        return Unit
    }
}
