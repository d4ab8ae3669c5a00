/*
 * Shared Compose building blocks for the app's screens, plus one plain function that formats dates
 * for display. The rows, headers, tabs and buttons all follow one pattern: a clickable container
 * with no press indication, semantics set for accessibility, text drawn with TextMMD, and a solid
 * rule or dotted divider drawn right after the content. Small glyphs such as chevrons, switches,
 * checks, back arrows, dashed borders and meters are painted on a Canvas by draw helpers, so the
 * sizes given here fix each glyph's drawing area. Where onClick is nullable, a null value leaves
 * the content shown but not clickable.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.of
import app.kompakt.bible.resources
import com.calralin.mmd.components.text.TextMMD
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Side length of the icon box in ListRow.
 */
val RowIcon = 48.dp

/**
 * Start inset of ListRow's divider when the row has an icon, so the dotted line starts near the
 * text column instead of under the icon.
 */
val RowIconColumn = 80.dp

/**
 * Minimum height of every ListRow; taller content such as a two-line label or a detail line can
 * grow past it.
 */
val ROW = 74.dp

/**
 * The 24dp minimum height keeps the line's space even when text is empty and nothing is drawn, so
 * content below does not shift as messages come and go.
 */
@Composable
fun StatusLine(text: String, maxLines: Int = 1) {
    Box(Modifier.fillMaxWidth().heightIn(min = 24.dp).padding(horizontal = Space.Margin), Alignment.CenterStart) {
        if (text.isNotEmpty()) {
            TextMMD(text, overflow = TextOverflow.Ellipsis, maxLines = maxLines, style = MaterialTheme.typography.labelMedium)
        }
    }
}

@Composable
fun ListRow(
    label: String,
    value: String? = null,
    icon: (@Composable () -> Unit)? = null,
    emphasized: Boolean = false,
    detail: String? = null,
    chevron: Boolean = false,
    description: String? = null,
    clickLabel: String? = null,
    onLongClick: (() -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)?,
) {
    // Computed once and used only for the divider below the row, which starts further in when an
    // icon occupies the leading column.
    val horizontalPadding = if (icon != null) RowIconColumn else Space.Margin
    // Clickable comes before padding, so the whole row width, including the end margin, reacts to
    // taps. The click modifier is added only when onClick is non-null, and then long press works
    // only if onLongClick is also given. clickLabel is applied as the long-press label, not the
    // tap label. mergeDescendants makes a screen reader treat the row as one item, and
    // description, when set, replaces the text it would read.
    val base = Modifier
        .fillMaxWidth()
        .heightIn(min = ROW)
        .then(if (onClick != null) Modifier.combinedClickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Button, onLongClickLabel = clickLabel, onLongClick = onLongClick, onClick = onClick) else Modifier)
        .semantics(mergeDescendants = true) { if (description != null) contentDescription = description }
        .padding(end = Space.Margin)

    Row(base, verticalAlignment = Alignment.CenterVertically) {
        if (icon != null) {
            // Top padding is 16dp here against 12dp on the text column, so the icon sits slightly
            // lower than the label's top.
            Box(Modifier.padding(start = Space.Margin, top = 16.dp, end = Space.Margin, bottom = 10.dp).size(RowIcon), contentAlignment = Alignment.TopStart) { icon() }
        }
        // With no icon, this column supplies the start margin itself, because the row container
        // adds only end padding.
        Column(Modifier.weight(1f).padding(start = if (icon != null) 0.dp else Space.Margin, top = 12.dp, bottom = 12.dp), verticalArrangement = Arrangement.Top) {
            Row(verticalAlignment = Alignment.Top) {
                // A row with a detail line always gets a bold label, even when emphasized is
                // false, so the label reads as a title over the detail.
                val labelWeight = if (emphasized || detail != null) FontWeight.Bold else FontWeight.Normal
                // Label and value align by first baseline, so text of different heights still
                // lines up on its first line.
                TextMMD(label, modifier = Modifier.weight(1f).alignBy(FirstBaseline), fontSize = Type.Label, fontWeight = labelWeight, overflow = TextOverflow.Ellipsis, maxLines = 2, style = MaterialTheme.typography.titleMedium)
                if (value != null) {
                    // The value is capped at 190dp and end-aligned, so a long value wraps or
                    // ellipsizes instead of squeezing the label to nothing.
                    TextMMD(value, modifier = Modifier.padding(start = 12.dp).widthIn(max = 190.dp).alignBy(FirstBaseline), fontSize = Type.Label, textAlign = TextAlign.End, overflow = TextOverflow.Ellipsis, maxLines = 2, style = MaterialTheme.typography.titleMedium)
                }
            }
            // trailingContent sits inside this block, so it appears only when detail is non-null
            // and is silently dropped otherwise.
            if (detail != null) {
                Row(Modifier.padding(top = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                    // weight with fill = false lets the detail shrink to its own width, keeping
                    // trailingContent right after the text rather than pushed to the far end.
                    TextMMD(detail, modifier = Modifier.weight(1f, fill = false), fontSize = Type.Small, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.bodyLarge)
                    if (trailingContent != null) {
                        Box(modifier = Modifier.padding(start = 8.dp), contentAlignment = Alignment.TopStart) {
                            trailingContent()
                        }
                    }
                }
            }
        }
        if (chevron) {
            Chevron(Modifier.padding(start = 12.dp))
        }
    }
    // The divider is emitted after the Row, not inside it, so it lies outside the clickable area
    // and spans below the whole row.
    RowDivider(horizontalPadding)
}

@Composable
fun PressIcon(description: String, onClick: () -> Unit, icon: @Composable () -> Unit) {
    // Gives any icon a 48dp square touch target with a button role and a spoken description,
    // without a press ripple.
    Box(Modifier.size(48.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Button, onClick = onClick).semantics { contentDescription = description }, contentAlignment = Alignment.Center) { icon() }
}

@Composable
fun Sliders(description: String, onClick: () -> Unit) {
    // Sliders icon wrapped in the standard 48dp press target.
    PressIcon(description, onClick) { SlidersIcon() }
}

@Composable
fun ProgressBlock(title: String, number: String, top: String, bottom: String, total: String, fraction: Float, onClick: (() -> Unit)?) {
    // The click modifier and its interaction source exist only when onClick is given; otherwise
    // the block is display-only.
    val clickModifier = if (onClick != null) Modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Button, onClick = onClick) else Modifier
    // The empty semantics block with mergeDescendants joins title, number, labels and total into
    // one accessibility node.
    Column(Modifier.fillMaxWidth().then(clickModifier).semantics(mergeDescendants = true) { }.padding(start = Space.Margin, top = 20.dp, end = Space.Margin, bottom = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(28.dp), contentAlignment = Alignment.Center) { PlanGlyph(24.dp) }
            TextMMD(title, modifier = Modifier.padding(start = 8.dp), fontSize = Type.Label, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 2, style = MaterialTheme.typography.titleMedium)
        }
        // Bottom alignment seats the large number, the two stacked labels and the total on a
        // common lower edge. The weighted Spacer pushes the total to the far end of the row.
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.Bottom) {
            // The line height is 66sp for a 64sp font, so the big number takes little extra
            // vertical room.
            TextMMD(number, fontSize = 64.sp, fontWeight = FontWeight.Normal, lineHeight = 66.sp, maxLines = 1, style = MaterialTheme.typography.titleLarge)
            Column(Modifier.padding(start = 6.dp, bottom = 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                TextMMD(top, fontSize = 21.sp, fontWeight = FontWeight.Bold, lineHeight = 24.sp, style = MaterialTheme.typography.titleMedium)
                TextMMD(bottom, fontSize = 21.sp, fontWeight = FontWeight.Bold, lineHeight = 24.sp, style = MaterialTheme.typography.titleMedium)
            }
            Spacer(Modifier.weight(1f))
            TextMMD(total, modifier = Modifier.padding(bottom = 10.dp), fontSize = 20.sp, style = MaterialTheme.typography.titleMedium)
        }
        // The fraction goes straight to the meter's draw helper; no clamping happens here.
        Meter(fraction, Modifier.padding(top = 8.dp))
    }
}

@Composable
fun SearchPill(value: String, onValueChange: (String) -> Unit, hint: String, modifier: Modifier, autoFocus: Boolean) {
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Keyed on Unit, the effect runs only on first composition. Turning autoFocus on later does
    // not request focus again.
    LaunchedEffect(Unit) {
        if (autoFocus) focusRequester.requestFocus()
    }
    // The corner radius of 23dp is half the 46dp height, so both ends form full semicircles and
    // the field reads as a pill.
    Row(modifier.fillMaxWidth().height(46.dp).border(2.25.dp, Color.Black, RoundedCornerShape(23.dp)).padding(horizontal = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        Canvas(Modifier.size(20.dp)) { drawSearchIcon() }
        Box(Modifier.weight(1f).padding(start = 10.dp), contentAlignment = Alignment.CenterStart) {
            // The hint is drawn in the same Box under the text field and shows only while value is
            // empty. It disappears on the first typed character.
            if (value.isEmpty()) {
                TextMMD(hint, color = Color(0xFF8A8A8A), fontSize = Type.Label, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.titleMedium)
            }
            val textStyle = MaterialTheme.typography.titleMedium.copy(color = Color.Black, fontSize = Type.Label)
            // The keyboard shows a search action, and pressing it clears focus to end editing.
            // Filtering still happens through onValueChange on each edit.
            BasicTextField(value, onValueChange, modifier = Modifier.fillMaxWidth().focusRequester(focusRequester), textStyle = textStyle, keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus() }), singleLine = true, cursorBrush = SolidColor(Color.Black))
        }
    }
}

@Composable
fun SettingRow(
    label: String,
    icon: (@Composable () -> Unit)? = null,
    value: String? = null,
    chevron: Boolean = false,
    checked: Boolean? = null,
    onClick: () -> Unit,
) {
    // A non-null checked turns the row into a switch for accessibility: the role becomes Switch
    // and the on or off state is exposed. Tapping anywhere on the row calls onClick, and the
    // caller must flip checked itself.
    Row(Modifier.fillMaxWidth().heightIn(min = 64.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = if (checked != null) Role.Switch else Role.Button, onClick = onClick).semantics(mergeDescendants = true) { if (checked != null) toggleableState = ToggleableState(checked) }.padding(end = Space.Margin), verticalAlignment = Alignment.CenterVertically) {
        if (icon != null) {
            // The icon column has a fixed width, so labels in rows with icons start at the same x
            // position.
            Box(Modifier.width(Space.IconColumn), contentAlignment = Alignment.Center) { icon() }
        }
        TextMMD(label, modifier = Modifier.weight(1f).padding(start = if (icon != null) 0.dp else Space.Margin), fontSize = Type.Label, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.titleMedium)
        if (value != null) {
            // The value has no width cap or ellipsis, unlike ListRow, so a long value takes room
            // from the label, which then ellipsizes.
            TextMMD(value, modifier = Modifier.padding(start = 8.dp), fontSize = 20.sp, maxLines = 1, style = MaterialTheme.typography.titleMedium)
        }
        if (chevron) {
            Chevron(Modifier.padding(start = 10.dp))
        }
        if (checked != null) {
            Box(modifier = Modifier.padding(start = 10.dp), contentAlignment = Alignment.TopStart) {
                // The switch is drawn only from checked and has no click handler of its own; the
                // row's click is the only input.
                CalralinSwitch(checked)
            }
        }
    }
    // As in ListRow, the divider starts at the label column when an icon is present.
    RowDivider(if (icon != null) Space.IconColumn else Space.Margin)
}

@Composable
fun Sheet(title: String, subtitle: String?, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Layers are stacked in order: a full-screen tap catcher first, then the sheet pinned to the
    // bottom on top of it.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // A tap on any area not covered by the sheet calls onDismiss.
        Box(Modifier.fillMaxSize().clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onDismiss))
        // Swallows taps so they do not reach the dismiss layer behind the sheet.
        Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color.White).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = { }), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // A solid rule marks the top edge of the sheet.
            Box(Modifier.fillMaxWidth().height(Space.Rule).background(Color.Black))
            TextMMD(title, modifier = Modifier.fillMaxWidth().padding(start = Space.Margin, top = 28.dp, end = Space.Margin).semantics { heading() }, fontSize = Type.Title, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
            if (subtitle != null) {
                TextMMD(subtitle, modifier = Modifier.fillMaxWidth().padding(start = Space.Margin, top = 6.dp, end = Space.Margin), fontSize = Type.Label, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
            }
            // Caller content is laid out with 16dp between children and 12dp side insets, narrower
            // than the standard margin used for the title.
            Column(Modifier.padding(start = 12.dp, top = 28.dp, end = 12.dp, bottom = 13.dp), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) { content() }
        }
    }
}

/**
 * Returns the weekday, day number and full month name, or without the weekday when full is false,
 * and never a year. The locale comes from the app resources when available, otherwise from the JVM
 * default.
 */
fun dateInWords(date: LocalDate, full: Boolean): String {
    val locale = resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
    // This fixed pattern is used for English and is the fallback for every other language.
    var daysMonth = if (full) "EEEE, d MMMM" else "d MMMM"
    if (locale.language != "en") {
        // For other languages the platform picks a locale-correct order and punctuation from the
        // skeleton, which the fixed English order might get wrong. If that call throws, the fixed
        // pattern is kept.
        daysMonth = runCatching {
            android.text.format.DateFormat.getBestDateTimePattern(locale, if (full) "EEEEdMMMM" else "dMMMM")
        }.getOrElse { daysMonth }
    }
    // Formatting with the same locale gives localized weekday and month names, even when the fixed
    // pattern was kept.
    return date.format(DateTimeFormatter.ofPattern(daysMonth, locale))
}

@Composable
fun DateLine(text: String, modifier: Modifier = Modifier) {
    // The text is framed by a middle dot and two spaces on each side, forming a centered separator
    // line.
    TextMMD("·  " + text + "  ·", modifier = modifier.fillMaxWidth().padding(vertical = 10.dp), fontSize = 18.sp, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
}

@Composable
fun Centered(headline: String, lines: List<String>, icon: @Composable () -> Unit) {
    // Empty-state or message block: an icon, then a heading, then one centered line per list
    // entry, in that order.
    Column(Modifier.fillMaxWidth().padding(start = Space.Margin, top = 40.dp, end = Space.Margin, bottom = 16.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Box(Modifier.size(64.dp), contentAlignment = Alignment.TopStart) { icon() }
        TextMMD(headline, modifier = Modifier.padding(top = 32.dp).semantics { heading() }, fontSize = Type.Title, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge)
        // An empty list shows only the icon and heading.
        for (line in lines) {
            TextMMD(line, modifier = Modifier.padding(top = 6.dp), fontSize = Type.Label, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
        }
    }
}

@Composable
fun DashedNote(text: String) {
    Box(Modifier.fillMaxWidth().padding(start = Space.Margin, top = 12.dp, end = Space.Margin, bottom = 6.dp)) {
        // matchParentSize makes the dashed border follow the size of the padded text, without the
        // Canvas taking part in measuring the Box.
        Canvas(Modifier.matchParentSize()) { drawDashedBorder() }
        TextMMD(text, modifier = Modifier.padding(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 10.dp), fontSize = 18.sp, style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
fun Credits() {
    // Credit lines come from string resources and are all centered, with a short 48dp by 1dp rule
    // between the attribution and the verse.
    Column(Modifier.fillMaxWidth().padding(start = Space.Margin, top = 22.dp, end = Space.Margin, bottom = 8.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        TextMMD(of(R.string.ui_credits_made_with_love), style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        TextMMD(of(R.string.ui_credits_by_david_altizer), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 2.dp), textAlign = TextAlign.Center)
        Box(Modifier.padding(vertical = 16.dp).size(width = 48.dp, height = 1.dp).background(Color.Black, RectangleShape))
        TextMMD(of(R.string.ui_credits_verse), style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        TextMMD(of(R.string.ui_credits_verse_reference), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(top = 6.dp), textAlign = TextAlign.Center)
        TextMMD("2026", style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(top = 16.dp), textAlign = TextAlign.Center)
    }
}

@Composable
fun Header(title: String, onBack: (() -> Unit)? = null, compact: Boolean = false, trailing: @Composable () -> Unit = { }) {
    // When a back slot is shown it brings its own fixed width, so the start margin is dropped to
    // avoid a double gap.
    Row(Modifier.fillMaxWidth().height(Space.Header).padding(start = if (onBack != null) 0.dp else Space.Margin, top = 3.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (onBack != null) {
            BackSlot(onBack, compact)
        }
        // The title takes all remaining width and is cut to one ellipsized line, so trailing
        // actions always keep their space.
        TextMMD(title, modifier = Modifier.weight(1f), fontSize = Type.Title, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.titleLarge)
        Row(verticalAlignment = Alignment.CenterVertically) { trailing() }
    }
    // Solid rule under the header bar, drawn outside the Row, so it spans the full width below it.
    Box(Modifier.fillMaxWidth().height(Space.Rule).background(Color.Black))
}

@Composable
fun HeaderButton(label: String, filled: Boolean = false, onClick: () -> Unit) {
    val shape = RoundedCornerShape(9.dp)
    // A filled button is a black shape with white text; an unfilled one is a black outline with
    // black text.
    val fill = if (filled) Modifier.background(Color.Black, shape) else Modifier.border(2.25.dp, Color.Black, shape)
    // The outer box gives at least a 48dp touch target, while the visible shape inside is only
    // 36dp tall.
    Box(Modifier.heightIn(min = 48.dp).padding(end = 4.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Button, onClick = onClick), contentAlignment = Alignment.Center) {
        Box(Modifier.height(36.dp).then(fill).padding(horizontal = 10.dp), contentAlignment = Alignment.Center) {
            TextMMD(label, color = if (filled) Color.White else Color.Black, fontSize = Type.Button, fontWeight = FontWeight.Bold, maxLines = 1, style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
fun UndoBar(modifier: Modifier, text: String, onUndo: () -> Unit) {
    // Swallows taps so they do not reach the content behind the bar.
    Column(modifier.fillMaxWidth().background(Color.White).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = { }), verticalArrangement = Arrangement.Top) {
        // A 2.25dp top rule separates the bar from the content above it.
        Box(Modifier.fillMaxWidth().height(2.25.dp).background(Color.Black))
        Row(Modifier.fillMaxWidth().height(60.dp).padding(start = Space.Margin, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextMMD(text, modifier = Modifier.weight(1f), fontSize = 20.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
            // Falls back to the built-in English strings when no resources are available.
            val res = resources
            // Without resources, the string id is mapped to its English key and then to the
            // English template. If either lookup misses, an empty template goes to
            // Words.English.format.
            val undoLabel = if (res == null) {
                val template = Words.English.names[R.string.ui_undo]?.let { Words.English.strings[it] }
                Words.English.format(template ?: "")
            } else {
                res.getString(R.string.ui_undo)
            }
            HeaderButton(undoLabel, onClick = onUndo)
        }
    }
}

@Composable
fun SearchHeader(value: String, onValueChange: (String) -> Unit, hint: String, onBack: (() -> Unit)?, autoFocus: Boolean) {
    // Mirrors Header's padding rule: with a back slot the start margin is dropped, and here the
    // end margin is the standard one.
    Row(Modifier.fillMaxWidth().height(Space.Header).padding(start = if (onBack == null) Space.Margin else 0.dp, top = 3.dp, end = Space.Margin), verticalAlignment = Alignment.CenterVertically) {
        if (onBack != null) {
            BackSlot(onBack)
        }
        // The pill takes all width left after the optional back slot.
        SearchPill(value, onValueChange, hint, Modifier.weight(1f), autoFocus)
    }
    // Same full-width rule as under Header, so search and normal screens line up.
    Box(Modifier.fillMaxWidth().height(Space.Rule).background(Color.Black))
}

@Composable
fun BackSlot(onBack: () -> Unit, compact: Boolean = false) {
    // A fixed-width slot that fills the header height, so the whole left edge of the bar accepts
    // the back tap.
    val size = Modifier.width(Space.BackSlot).fillMaxHeight()
    // compact switches both the spoken description and the drawn glyph.
    Box(size.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Button, onClick = onBack).semantics { contentDescription = if (compact) "Close" else "Back" }, contentAlignment = Alignment.CenterStart) {
        if (compact) {
            // The compact glyph is a 24dp square at 21dp inset; the regular arrow is 26 by 23dp at
            // 19dp inset. Each drawing is sized for its own glyph.
            Canvas(Modifier.padding(start = 21.dp).size(24.dp)) { drawBackArrow(compact) }
        } else {
            Canvas(Modifier.padding(start = 19.dp).size(width = 26.dp, height = 23.dp)) { drawBackArrow(compact) }
        }
    }
}

@Composable
fun StepKey(checked: Boolean, enabled: Boolean, description: String, onClick: () -> Unit) {
    // The 48dp outer box is the touch target. When enabled is false the click is turned off as
    // well as dimmed.
    Box(Modifier.size(48.dp).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = enabled, role = Role.Button, onClick = onClick).semantics { contentDescription = description }, contentAlignment = Alignment.Center) {
        // The visible 40dp key is drawn at 30% opacity when disabled. The check mark inside fades
        // with it, since alpha applies to the whole subtree.
        Box(Modifier.size(40.dp).alpha(if (enabled) 1f else 0.3f).border(2.25.dp, Color.Black, RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) {
            Canvas(Modifier.size(width = 14.dp, height = 10.dp)) { drawCheck(checked) }
        }
    }
}

@Composable
fun BigButton(label: String, filled: Boolean = false, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    // Same filled or outlined scheme as HeaderButton, with a larger 12dp corner.
    val fill = if (filled) Modifier.background(Color.Black, shape) else Modifier.border(2.25.dp, Color.Black, shape)
    // alpha comes before the fill and clickable, so border, background and label all dim to 30%
    // when disabled, and clicks are ignored.
    Box(modifier.fillMaxWidth().height(48.dp).alpha(if (enabled) 1f else 0.3f).then(fill).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = enabled, role = Role.Button, onClick = onClick), contentAlignment = Alignment.Center) {
        TextMMD(label, color = if (filled) Color.White else Color.Black, fontSize = Type.Button, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.titleMedium)
    }
}

@Composable
fun Chevron(modifier: Modifier = Modifier) {
    Canvas(modifier.size(width = 8.dp, height = 14.dp)) { drawChevron() }
}

@Composable
fun Dotted(modifier: Modifier = Modifier) {
    // The line takes the full width it is given and is 1dp tall; callers set insets through
    // modifier.
    Canvas(modifier.fillMaxWidth().height(1.dp)) { drawDottedLine() }
}

@Composable
fun CalralinSwitch(checked: Boolean) {
    // Only the visual for a switch: it has no click handling, so state changes come from the
    // enclosing row.
    Canvas(Modifier.size(width = 48.dp, height = 28.dp)) { drawSwitch(checked) }
}

@Composable
fun Note(text: String, modifier: Modifier = Modifier, centered: Boolean = false) {
    // The modifier parameter is not applied; the text always fills the width with standard side
    // margins. centered changes only the text alignment.
    TextMMD(text, fontSize = Type.Label, textAlign = if (centered) TextAlign.Center else TextAlign.Start, modifier = Modifier.fillMaxWidth().padding(start = Space.Margin, top = Space.RowPad, end = Space.Margin, bottom = 4.dp), style = MaterialTheme.typography.bodyLarge)
}

@Composable
fun Heading(text: String) {
    // Marked as a heading, so screen readers can jump between sections.
    TextMMD(text, fontSize = Type.Label, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = Space.Margin, top = Space.Section, end = Space.Margin, bottom = 2.dp).semantics { heading() }, style = MaterialTheme.typography.titleMedium)
}

@Composable
fun Tabs(tabs: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = Space.Margin), verticalAlignment = Alignment.Top) {
        // Each tab gets an equal share of the width by weight, whatever its text length.
        for (index in tabs.indices) {
            // Tapping reports the tab's index. The selected state is exposed to accessibility by
            // comparing each index with selected.
            Column(Modifier.weight(1f).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, role = Role.Tab, onClick = { onSelect(index) }).semantics { this.selected = index == selected }, horizontalAlignment = Alignment.CenterHorizontally) {
                TextMMD(tabs[index], fontWeight = if (index == selected) FontWeight.Bold else FontWeight.Normal, modifier = Modifier.padding(vertical = 12.dp), style = MaterialTheme.typography.titleMedium)
                // Unselected tabs draw a transparent rule of the same height, so all tabs stay
                // equally tall and only the selected one shows an underline.
                Box(Modifier.fillMaxWidth().height(Space.Rule).background(if (index == selected) Color.Black else Color.Transparent))
            }
        }
    }
    // A thin 1dp line under the whole tab strip, on which the thicker selected underline sits.
    Box(Modifier.fillMaxWidth().height(1.dp).background(Color.Black))
}

@Composable
fun Meter(fraction: Float, modifier: Modifier = Modifier) {
    // A full-width 14dp-tall bar; how fraction is drawn is left to drawMeter.
    Canvas(modifier.fillMaxWidth().height(14.dp)) { drawMeter(fraction) }
}

@Composable
fun RowDivider(startPadding: Dp = Space.Margin) {
    // Dotted divider inset from the start by the given padding and from the end by a fixed amount.
    Dotted(Modifier.padding(start = startPadding, end = Space.DividerEnd))
}

@Composable
fun IconTile(content: @Composable () -> Unit) {
    // A 48dp outlined square with 12dp corners that centers small icon content.
    Box(Modifier.size(48.dp).border(2.25.dp, Color.Black, RoundedCornerShape(12.dp)), contentAlignment = Alignment.Center) { content() }
}
