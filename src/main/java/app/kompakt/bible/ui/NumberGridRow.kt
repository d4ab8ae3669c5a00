/*
 * Draws one row of a five-column number picker, where row r holds the numbers r*5+1 through r*5+5.
 * Tapping a cell calls onPick with its number. A long press calls onLong only when onLong is
 * given. The number equal to current gets a black rounded backdrop with white text. Numbers above
 * count become empty weighted spacers, so a short last row keeps the same columns as full rows.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A row of five fixed-height cells; numbers past [count] leave an empty cell. */
@Composable
private fun NumberGridRow(
    r: Int,
    count: Int,
    longLabel: String?,
    onLong: ((Int) -> Unit)?,
    onPick: (Int) -> Unit,
    current: Int
) {
    Row(Modifier.fillMaxWidth().padding(start = 8.dp, top = 3.dp, end = 2.dp, bottom = 3.dp), verticalAlignment = Alignment.Top) {
        for (c in 0 until 5) {
            // Numbers are 1-based. For example, r=2 and c=3 give 2*5+3+1 = 14.
            val n = r * 5 + c + 1
            // With count 23, row 4 shows 21, 22 and 23, followed by two spacers. Each spacer takes
            // the same weight as a cell, so the columns stay aligned.
            if (n > count) {
                Spacer(Modifier.weight(1f))
            } else {
                // indication = null means a press shows no ripple. When onLong is null,
                // onLongClick is null, so long presses do nothing for this cell. Each lambda
                // captures its own n.
                Box(
                    Modifier.weight(1f).height(58.dp)
                        .combinedClickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            role = Role.Button,
                            onLongClickLabel = longLabel,
                            onLongClick = onLong?.let { f -> { f(n) } },
                            onClick = { onPick(n) }
                        ),
                    Alignment.Center
                ) {
                    // The backdrop is drawn before the text in the centred Box, so it sits behind
                    // the number.
                    if (n == current) Box(Modifier.size(52.dp).background(Color.Black, RoundedCornerShape(14.dp)))
                    Text(
                        n.toString(), color = if (n == current) Color.White else Color.Black,
                        style = MaterialTheme.typography.titleMedium, fontSize = 24.sp, fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * The rows of a picker for the numbers 1 to [count], five to a row, keyed "r0", "r1" and so on, so
 * that a screen can scroll to the row of [current].
 */
fun numberGrid(
    count: Int,
    longLabel: String?,
    onLong: ((Int) -> Unit)?,
    onPick: (Int) -> Unit,
    current: Int
): PagedScope.() -> Unit = {
    for (r in 0 until (count + 4) / 5) {
        item("r$r") { NumberGridRow(r, count, longLabel, onLong, onPick, current) }
    }
}
