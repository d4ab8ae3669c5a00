/*
 * More of the shared building blocks, in the manner of Common.kt: clickable containers with no
 * press indication, semantics for accessibility, text drawn with TextMMD, rules and dotted
 * dividers after rows.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calralin.mmd.components.text.TextMMD

/** The gold of the framed square: its fill and its brighter outline. */
val GOLD = Color(0xFFC9A227)
val GOLD_BRIGHT = Color(0xFFF2CC4D)

/** A title over its text, read as one item. */
@Composable
fun InfoRow(title: String, text: String) {
    Column(Modifier.fillMaxWidth().semantics(mergeDescendants = true) { }.padding(start = Space.Margin, top = 12.dp, end = Space.Margin, bottom = 12.dp), verticalArrangement = Arrangement.Top) {
        TextMMD(title, fontSize = Type.Label, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        TextMMD(text, modifier = Modifier.padding(top = 2.dp), fontSize = Type.Small, style = MaterialTheme.typography.bodyLarge)
    }
    RowDivider()
}

/**
 * A square with [content] over its [label]; the selected tile has the heavier frame and label. Where
 * the tile is given less room, the square and the label's type grow smaller to fit it.
 */
@Composable
fun Tile(label: String, onClick: () -> Unit, selected: Boolean, content: @Composable () -> Unit) {
    Column(Modifier.widthIn(min = 72.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Button, onClick = onClick).semantics(mergeDescendants = true) { this.selected = selected }.padding(horizontal = 4.dp, vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.widthIn(max = 64.dp).aspectRatio(1f).border(if (selected) Space.Rule else 1.dp, Color.Black, RoundedCornerShape(12.dp)), contentAlignment = Alignment.Center) { content() }
        Text(label, Modifier.padding(top = 6.dp), autoSize = TextAutoSize.StepBased(maxFontSize = 18.sp), fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center, softWrap = false, maxLines = 1, style = MaterialTheme.typography.titleMedium)
    }
}

/** A header action drawn as a check mark, spoken as [label]. */
@Composable
fun CheckButton(label: String, onClick: () -> Unit) {
    PressIcon(label, onClick) { Canvas(Modifier.size(width = 20.dp, height = 14.dp)) { drawCheck(true) } }
}

/** A solid arrow pointing forward, or back when [forward] is false. */
@Composable
fun Arrow(forward: Boolean) = StepIcon(24.dp, forward)

/** A round key, with a dot in it when [checked]. */
@Composable
fun RoundKey(checked: Boolean) {
    Box(Modifier.size(24.dp).border(2.25.dp, Color.Black, CircleShape), contentAlignment = Alignment.Center) {
        if (checked) Box(Modifier.size(12.dp).background(Color.Black, CircleShape))
    }
}

/** One choice among several: a black pill with white text when [selected], an outlined one otherwise. */
@Composable
fun Choice(text: String, selected: Boolean = false, onClick: () -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    val fill = if (selected) Modifier.background(Color.Black, shape) else Modifier.border(2.25.dp, Color.Black, shape)
    Box(Modifier.heightIn(min = 48.dp).padding(end = 8.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.RadioButton, onClick = onClick).semantics { this.selected = selected }, contentAlignment = Alignment.Center) {
        Box(Modifier.height(40.dp).then(fill).padding(horizontal = 16.dp), contentAlignment = Alignment.Center) {
            TextMMD(text, color = if (selected) Color.White else Color.Black, fontSize = Type.Small, fontWeight = FontWeight.Bold, maxLines = 1, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/** A framed 40dp key holding [content] in a 48dp touch target, spoken as [label]. */
@Composable
fun Key(label: String, onClick: () -> Unit, content: @Composable () -> Unit) {
    Box(Modifier.size(48.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Button, onClick = onClick).semantics { contentDescription = label }, contentAlignment = Alignment.Center) {
        Box(Modifier.size(40.dp).border(2.25.dp, Color.Black, RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) { content() }
    }
}

/** A framed key showing the short [label], spoken as [description]. */
@Composable
fun SquareKey(label: String, onClick: () -> Unit, description: String) {
    Key(description, onClick) {
        TextMMD(label, fontSize = Type.Button, fontWeight = FontWeight.Bold, maxLines = 1, style = MaterialTheme.typography.titleMedium)
    }
}

/** [content] over a bold [title] and its [subtitle], tapped as one. */
@Composable
fun Cell(title: String, subtitle: String, onClick: () -> Unit, content: @Composable () -> Unit) {
    Column(Modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Button, onClick = onClick).semantics(mergeDescendants = true) { }.padding(start = Space.Margin, top = 12.dp, end = Space.Margin, bottom = 12.dp), horizontalAlignment = Alignment.Start) {
        content()
        TextMMD(title, modifier = Modifier.padding(top = 8.dp), fontSize = Type.Label, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
        TextMMD(subtitle, fontSize = Type.Small, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge)
    }
}

/** A row of a one-of-many list, its label in [font] when given, with a round key at the end. */
@Composable
fun RadioRow(label: String, selected: Boolean, font: FontFamily? = null, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().heightIn(min = 64.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.RadioButton, onClick = onClick).semantics(mergeDescendants = true) { this.selected = selected }.padding(start = Space.Margin, end = Space.Margin), verticalAlignment = Alignment.CenterVertically) {
        TextMMD(label, modifier = Modifier.weight(1f), fontSize = Type.Label, fontFamily = font, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.titleMedium)
        RoundKey(selected)
    }
    RowDivider()
}

/** A labelled one-line field for a code, focused once [ready] while still empty. */
@Composable
fun CodeField(value: String, onValueChange: (String) -> Unit, label: String, ready: Boolean, mode: KeyboardType) {
    val focus = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    LaunchedEffect(ready) { CodeFieldFocus(ready, value, focus) }
    Column(Modifier.fillMaxWidth().padding(start = Space.Margin, top = 8.dp, end = Space.Margin, bottom = 8.dp), verticalArrangement = Arrangement.Top) {
        TextMMD(label, fontSize = Type.Small, style = MaterialTheme.typography.bodyLarge)
        val textStyle = MaterialTheme.typography.titleMedium.copy(color = Color.Black, fontSize = Type.Label)
        // Done on the keyboard clears focus; the caller acts on the value through its own button.
        BasicTextField(value, onValueChange, modifier = Modifier.fillMaxWidth().padding(top = 6.dp).border(2.25.dp, Color.Black, RoundedCornerShape(9.dp)).padding(12.dp).focusRequester(focus).semantics { contentDescription = label }, textStyle = textStyle, keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = mode, imeAction = ImeAction.Done), keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }), singleLine = true, cursorBrush = SolidColor(Color.Black))
    }
}

/** A document page's content, block by block. */
object Doc {
    sealed class Block {
        /** A note before the text, such as that the page is in English only. */
        data class Note(val text: String) : Block()
    }
}

@Composable
fun DocBlock(block: Doc.Block) = when (block) {
    is Doc.Block.Note -> Note(block.text)
}

/** The small book in a tile. */
@Composable
fun BookTile() = IconTile { SmallBookGlyph(26.dp) }

/** Marks a translation that can be listened to. */
@Composable
fun ListenBadge() = SpeakerGlyph(18.dp)
