/*
 * The glyphs whose drawings are IconDispatch's canvas branches, and the controls built on them.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@JvmName("CopyGlyph_kHDZbjc")
@Composable
fun CopyGlyph(size: Dp) = Canvas(Modifier.size(size)) { IconDispatch(0)(this) }

@Composable
fun HeadphonesGlyph(size: Dp) = Canvas(Modifier.size(size)) { IconDispatch(1)(this) }

@Composable
fun HelpGlyph(size: Dp) = Canvas(Modifier.size(size)) { IconDispatch(2)(this) }

@Composable
fun TimerGlyph(size: Dp) = Canvas(Modifier.size(size)) { IconDispatch(3)(this) }

@Composable
fun DoneGlyph(size: Dp) = Canvas(Modifier.size(size)) { IconDispatch(15)(this) }

/** A full-width rule with a diamond in its middle, closing a passage or a sheet. */
@Composable
fun Flourish(modifier: Modifier) = Canvas(modifier.fillMaxWidth().height(16.dp)) { IconDispatch(16)(this) }

/**
 * The Listen screen's two panel keys, audio and sleep timer, side by side; [first] and [second]
 * mark the open one, and a tap reports the key's index.
 */
@Composable
fun ChoiceBar(modifier: Modifier, first: Boolean, second: Boolean, onSelect: (Int) -> Unit) {
    Row(modifier.border(2.25.dp, Color.Black, RoundedCornerShape(12.dp)), verticalAlignment = Alignment.CenterVertically) {
        for (index in 0..1) {
            val open = if (index == 0) first else second
            // The open key is underlined by a solid rule; both stay tappable.
            Box(Modifier.size(width = 64.dp, height = 48.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Tab, onClick = { onSelect(index) }).semantics { this.selected = open }, contentAlignment = Alignment.Center) {
                if (index == 0) AudioPanel(28.dp, open) else TimerGlyph(28.dp)
                if (open) Box(Modifier.align(Alignment.BottomCenter).size(width = 40.dp, height = Space.Rule).background(Color.Black))
            }
        }
    }
}
