/*
 * Draws the reader header title as one bold line with a small triangle after it. It picks the
 * largest font size from a fixed list at which the whole title fits the box width. It then splits
 * the title at its last space so that only the leading part can be cut short.
 */
package app.kompakt.bible.read

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

    class ReaderHeaderTitle(
    private val title: String,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val large = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
        val measurer = rememberTextMeasurer(cacheSize = 4)
        val density = LocalDensity.current
        val widthPx = with(density) {
            // 22dp of the box's maximum width is held back from the title measurement, so the fit
            // test runs against a narrower space than the box itself.
            scope.constraints.maxWidth.toFloat() - 22.dp.toPx()
        }
        // Largest of these font sizes at which the title still fits on one line
        val titleSize = remember(title, widthPx, density.fontScale) {
            // Sizes are tried from largest to smallest, and the first one whose one-line measured
            // width fits wins. The result is remembered per title, width and font scale, so it is
            // measured again only when one of these changes.
            listOf(26, 22, 19, 17, 16, 14).firstOrNull {
                val style = large.copy(fontSize = it.sp)
                measurer.measure(text = title, style = style, maxLines = 1).size.width <= widthPx
            } ?: 14
        }
        // With no space, the whole title becomes the prefix. "Genesis 12" splits into "Genesis"
        // and " 12", while "Psalms" stays whole with an empty suffix.
        val prefix = title.substringBeforeLast(' ', title)
        val suffix = if (' ' in title) " " + title.substringAfterLast(' ') else ""
        Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically) {
            // A weight with fill = false lets the prefix shrink and ellipsize, so the suffix and
            // the triangle keep their full width.
            Text(modifier = Modifier.weight(1f, fill = false), text = prefix, maxLines = 1,
                overflow = TextOverflow.Ellipsis, style = large, fontSize = titleSize.sp, fontWeight = FontWeight.Bold)
            if (suffix.isNotEmpty()) {
                Text(text = suffix, maxLines = 1, style = large, fontSize = titleSize.sp, fontWeight = FontWeight.Bold)
            }
            Canvas(modifier = Modifier.padding(start = 6.dp)
        .size(width = 10.dp, height = 6.dp)) {
                // Small downward arrow next to the title
                val arrow = Path().apply {
                    // The path runs from the top-left corner to the top-right corner, then to the
                    // bottom centre, and closes into a triangle that fills the 10×6dp canvas.
                    moveTo(0f, 0f)
                    lineTo(size.width, 0f)
                    lineTo(size.width / 2, size.height)
                    close()
                }
                drawPath(arrow, Color.Gray)
            }
        }
    }
}
