/*
 * Holds four composable bodies behind one three-argument function, picked by classId, which read
 * the captured font, text, date and ref slots as different types in each branch. Each branch takes
 * its receiver scope from p1, the Composer from p2 and change flags from p3. Each runs its body
 * unless those flags and the composer allow skipping. Branch 0 fits a dated verse into a box, 1
 * draws a go-to row for a reference, 2 shows a translation with its version or a get button, and
 * the last shows two buttons.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.ReadingFont
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Translation
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope
import app.kompakt.bible.of
import app.kompakt.bible.resources
import app.kompakt.bible.lookupThrough
import app.kompakt.bible.compose

class HomeAndOnlineBodies(
	val font: Any?,
	val text: Any?,
	val date: Any?,
	val ref: Any?,
	val classId: Int,
): Function3<Any?, Any?, Any?, Any?> {

	override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
		when (this.classId) {
			0 -> {
				val offer = p1 as BoxWithConstraintsScope
				val `$composer` = p2 as Composer
				val `$changed` = (p3 as Number).toInt()
				// If the caller's flags leave the receiver's state open, asks the composer whether
				// the receiver changed and records the answer in the flags.
				val `$dirty` = if (`$changed` and 0b00000000_00000000_00000000_00000110 == 0) `$changed` or (if (`$composer`.changed(offer)) 0b00000000_00000000_00000000_00000100 else 0b00000000_00000000_00000000_00000010) else `$changed`
				// Runs the body unless the flags mark the inputs unchanged and the composer is
				// skipping; otherwise it skips to the group end.
				if (`$dirty` and 0b00000000_00000000_00000000_00010011 != 0b00000000_00000000_00000000_00010010 || !`$composer`.skipping) { `$composer`.compose {
					val measurer = rememberTextMeasurer()
					val density = LocalDensity.current
					val latoSerif = Fonts.lato
					val serifFamily = Fonts.of(font as ReadingFont)
					val maxWidth = offer.constraints.maxWidth
					// Reserves 74 dp of the box height for the date, the reference and the padding
					// around the verse.
					val maxHeight = offer.constraints.maxHeight - density.run { 74.dp.roundToPx() }
					// Largest font size, from 24 down to 15 sp, at which the verse fits in the available height.
					val fontSize = remember(text as String, serifFamily, maxWidth, maxHeight) {
						var size = 0
						for (i in 24 downTo 15) {
							val style = TextStyle(
								fontFamily = serifFamily,
								fontSize = i.sp,
								lineHeight = (i * 1.4f).sp,
								textAlign = TextAlign.Center,
							)
							// Measures at exactly the box width, so the height reflects line
							// wrapping at that width.
							val height = measurer.measure(text as String, style, constraints = Constraints.fixedWidth(maxWidth)).size.height
							if (height <= maxHeight) {
								size = i
								break
							}
						}
						// For example, if the verse is too tall at 24 sp but fits at 23, the loop
						// stops at 23. If it is too tall even at 15 sp, size stays 0 and 15 is
						// still used, so the text can run past maxHeight.
						if (size == 0) 15 else size
					}

					Column(Modifier, horizontalAlignment = Alignment.CenterHorizontally) {

						Text(
							text = date as String,
							style = MaterialTheme.typography.labelLarge,
							fontSize = 15.sp,
						)

						// Uses the same family, size and 1.4 line-height ratio as the measuring
						// loop.
						Text(
							modifier = Modifier.padding(top = 8.dp),
							text = text as String,
							textAlign = TextAlign.Center,
							fontSize = fontSize.sp,
							fontFamily = serifFamily,
							lineHeight = (fontSize * 1.4f).sp,
							style = MaterialTheme.typography.bodyLarge,
						)

						Text(
							modifier = Modifier.padding(top = 8.dp),
							text = ref as String,
							fontSize = 17.sp,
							fontWeight = FontWeight.Bold,
							style = MaterialTheme.typography.titleMedium,
						)
					}
				} } else {
					`$composer`.skipToGroupEnd()
				}
				Unit
			}

			1 -> {
				val offer = p1 as LazyItemScope
				val `$composer` = p2 as Composer
				val `$changed` = (p3 as Number).toInt()
				if (`$changed` and 0b00000000_00000000_00000000_00010001 != 0b00000000_00000000_00000000_00010000 || !`$composer`.skipping) { `$composer`.compose {
					val reference = font as Ref
					// Builds the label from the reference, using the book name that the Bible in
					// text gives for reference.book.
					val args = arrayOf<Any?>(reference.label((text as Bible).name(reference.book)))
					val resources = app.kompakt.bible.resources
					// Without loaded resources, formats the find_go_to string from the English
					// tables, with an empty format when the lookup returns null.
					val name = if (resources == null) {
						val format = lookupThrough(R.string.find_go_to, Words.English.names, Words.English.strings) as String?
						Words.English.format(format ?: "", *args)
					} else {
						resources.getString(R.string.find_go_to, *args)
					}
					// The click handler is rebuilt only when the focus manager, the Nav or the
					// reference changes.
					val select = remember(date as FocusManager, ref as Nav, font as Ref) {
						ListenAndVerseActions(date, ref, font, 2)
					}
					ListRow(name, emphasized = true, onClick = select)
				} } else {
					`$composer`.skipToGroupEnd()
				}
				Unit
			}

			2 -> {
				val offer = p1 as LazyItemScope
				val `$composer` = p2 as Composer
				val `$changed` = (p3 as Number).toInt()
				if (`$changed` and 0b00000000_00000000_00000000_00010001 != 0b00000000_00000000_00000000_00010000 || !`$composer`.skipping) { `$composer`.compose {
					Column(Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 18.dp), Arrangement.Top, Alignment.Start) {

						// date holds a Boolean state that chooses between the couldn't-add message
						// and the read-in-your-language prompt.
						val failed = date as MutableState<*>
						Text(
							text = of(if (failed.value as Boolean) R.string.bibles_couldnt_add else R.string.home_read_in_your_language),
							modifier = Modifier.fillMaxWidth(),
							fontSize = 18.sp,
							textAlign = TextAlign.Center,
							style = MaterialTheme.typography.bodyLarge,
						)

						val translation = font as Translation
						Text(
							text = translation.name,
							fontSize = 19.sp,
							fontWeight = FontWeight.Bold,
							modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 10.dp),
							textAlign = TextAlign.Center,
							style = MaterialTheme.typography.titleMedium,
						)

						// ref holds a map from translation id to version string. A present entry
						// shows that version, and a missing entry shows the get button.
						val versions = (ref as MutableState<*>).value as Map<*, *>
						(versions[translation.id] as String?).let { version ->
							if (version != null) {
								Text(
									text = version,
									style = MaterialTheme.typography.titleMedium,
									modifier = Modifier.fillMaxWidth().height(48.dp).wrapContentHeight(),
									textAlign = TextAlign.Center,
									fontSize = Type.Button,
									fontWeight = FontWeight.Bold,
								)
							} else {

								val title = of(R.string.common_get)
								val scope = text as CoroutineScope
								// The handler, kept per scope and translation, receives the failed
								// state along with the translation.
								val get = remember(scope, translation) {
									ListenAndVerseActions(scope, failed, translation, 3)
								}
								BigButton(title, onClick = get)
							}
						}
					}
				} } else {
					`$composer`.skipToGroupEnd()
				}
				Unit
			}

			else -> {
				val offer = p1 as ColumnScope
				val `$composer` = p2 as Composer
				val `$changed` = (p3 as Number).toInt()
				if (`$changed` and 0b00000000_00000000_00000000_00010001 != 0b00000000_00000000_00000000_00010000 || !`$composer`.skipping) { `$composer`.compose {

					// The label is formatted with the first element of the list in font, so that
					// list must not be empty.
					val placeholder = of(R.string.online_read_named, (font as List<*>)[0])
					val nav = text as Nav
					val state = date as MutableState<*>
					// Keyed only on nav, so the first state and ref objects stay captured even if
					// later ones differ.
					val left = remember(nav) {
						ListenAndVerseActions(nav, state, ref as MutableState<*>, 5)
					}
					BigButton(
						label = placeholder,
						filled = true,
						onClick = left,
					)

					val finish = of(R.string.common_done)
					// With no keys, this handler is created once and keeps the first state for the
					// life of the composition.
					val done = remember {
						StateEdits(state, 21)
					}
					BigButton(finish, onClick = done)
				} } else {
					`$composer`.skipToGroupEnd()
				}
				Unit
			}
		}
}
