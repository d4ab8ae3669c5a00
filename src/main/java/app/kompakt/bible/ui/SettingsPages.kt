/*
 * The settings and the pages they lead to, joined from their pieces: the settings rows, text
 * settings with their preview, side keys, about, sources and licences, help, a document, and the
 * coffee page with its code. Also the holders of the settings screens' fixed pieces.
 */
package app.kompakt.bible.ui

import android.content.Intent
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.R
import app.kompakt.bible.bible
import app.kompakt.bible.bibles
import app.kompakt.bible.compose
import app.kompakt.bible.data.Settings
import app.kompakt.bible.of
import app.kompakt.bible.resources
import app.kompakt.bible.saved
import app.kompakt.bible.settings
import app.kompakt.bible.settingsState
import com.calralin.mmd.components.text.TextMMD
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/** [flow] as a state that follows each change, for the rows that take a MutableState. */
@Composable
fun <T> flowState(flow: StateFlow<T>): MutableState<T> {
	val state = remember(flow) { mutableStateOf(flow.value) }
	LaunchedEffect(flow) { flow.collect { state.value = it } }
	return state
}

/** InfoRow for the lowered pieces, which call it with their composer and change flags. */
fun InfoRow(title: String, text: String, composer: Composer, changed: Int) = composer.compose { InfoRow(title, text) }

/** Adds the lowered piece [body] as the row [key]. */
private fun PagedScope.lowered(key: String, body: Any) = item(key, composableLambdaInstance(key.hashCode(), false, body))

/** A lowered settings piece as a composable value. */
@Suppress("UNCHECKED_CAST")
private fun piece(key: Int, body: SettingsScreensLambda) = composableLambdaInstance(key, false, body) as @Composable () -> Unit

/** The settings screens' fixed pieces, each made once: glyphs and headings of SettingsScreensLambda. */
object SettingsPieces {
	val bookIcon = piece(-1463911001, SettingsScreensLambda.bookGlyph)
	val textIcon = piece(-1463911002, SettingsScreensLambda.textGlyph)
	val readyHeading = piece(-1463911011, SettingsScreensLambda.readyToReadHeading)
	val addHeading = piece(-1463911013, SettingsScreensLambda.addIfYouLikeHeading)
	val speakerIcon = piece(-1463911014, SettingsScreensLambda.speakerGlyph)
	val freeHeading = piece(-1463911015, SettingsScreensLambda.freeToDownloadHeading)
	val bigBookIcon = piece(-1463911018, SettingsScreensLambda.bigBookGlyph)
}

/** The headings of the text settings and the note over the side-key choices. */
object TextSettingsPieces {
	val fontHeader: @Composable () -> Unit = { Heading(of(R.string.settings_font)) }
	val spacingHeader: @Composable () -> Unit = { Heading(of(R.string.settings_spacing)) }
	val pageKeysHeader = piece(-1463911004, SettingsScreensLambda.sideKeysNote)
}

/**
 * The rows of the text settings that show or change more than one choice, read from [state] (the
 * settings): the preview (8), the text size with its smaller and bigger keys (9), and the switches
 * for the words of Jesus in bold and for dark mode (any other id).
 */
class LightReadingContent(private val state: MutableState<Any?>, private val id: Int) : (Composer, Int) -> Unit {
	override fun invoke(composer: Composer, changed: Int) = composer.compose {
		val values = state.value as Settings.Values
		when (id) {
			8 -> {
				// John 3:16, among the words of Jesus, from the translation being read and set as the reader sets it.
				val words by produceState("", values.translation) {
					value = withContext(Dispatchers.IO) { runCatching { bible()?.verse("JHN", 3, 16) }.getOrNull().orEmpty() }
				}
				TextMMD(
					words, Modifier.fillMaxWidth().padding(start = Space.Margin, top = 16.dp, end = Space.Margin, bottom = 16.dp),
					fontFamily = Fonts.of(values.font), fontSize = values.textSize.sp, lineHeight = (values.textSize * values.spacing.factor).sp,
					fontWeight = if (values.jesusBold) FontWeight.Bold else FontWeight.Normal, style = MaterialTheme.typography.bodyLarge,
				)
				RowDivider()
			}
			9 -> {
				val at = Settings.SIZES.indexOf(values.textSize)
				Row(Modifier.fillMaxWidth().heightIn(min = 64.dp).padding(start = Space.Margin, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
					TextMMD(of(R.string.settings_size), Modifier.weight(1f), fontSize = Type.Label, style = MaterialTheme.typography.titleMedium)
					Key(of(R.string.settings_smaller), { if (at > 0) settings.update { DescriptionAndSizeActions(at, 1)(it) as Settings.Values } }) { Arrow(false) }
					TextMMD("${values.textSize}", Modifier.padding(horizontal = 12.dp), fontSize = Type.Label, style = MaterialTheme.typography.titleMedium)
					Key(of(R.string.settings_bigger), { if (at < Settings.SIZES.lastIndex) settings.update { DescriptionAndSizeActions(at, 2)(it) as Settings.Values } }) { Arrow(true) }
				}
				RowDivider()
			}
			else -> Column {
				SettingRow(of(R.string.settings_jesus_bold), checked = values.jesusBold) { settings.update { IconDispatch(22)(it) as Settings.Values } }
				SettingRow(of(R.string.settings_dark), checked = values.dark) { settings.update { IconDispatch(21)(it) as Settings.Values } }
			}
		}
	}
}

/** The settings: the translation, text, side keys, the ESV, the saved lists, and the pages about the app. */
@Composable
fun SettingsScreen(nav: Nav) {
	val values = settingsState()
	val installed = flowState(bibles.installed)
	val items = flowState(saved.items)
	Page(of(R.string.common_settings), nav) {
		item("translation") { SettingsTranslationRow(values, nav) }
		item("text") { TextSettingsRow(values, nav) }
		item("side") { NavEntryContent(nav, 4)() }
		item("esv") { EsvRow(installed, nav) }
		item("highlights") { SavedHighlightsRow(items, nav) }
		item("bookmarks") { SavedBookmarksRow(items, nav) }
		item("notes") { SavedNotesRow(items, nav) }
		// About, sources and licences, help, coffee.
		for (row in listOf(6, 2, 5, 7)) item("page$row") { NavEntryContent(nav, row)() }
	}
}

/** The reading font, text size, line spacing, the words of Jesus in bold and dark mode, over a preview. */
@Suppress("UNCHECKED_CAST")
@Composable
fun TextSettings(nav: Nav) {
	val values = settingsState()
	Page(of(R.string.settings_text), nav) { SettingsPageActions(values as MutableState<Any?>, 7)(this) }
}

/** Whether the volume keys turn pages, and which way. */
@Suppress("UNCHECKED_CAST")
@Composable
fun SideKeys(nav: Nav) {
	val values = settingsState()
	Page(of(R.string.settings_side_keys), nav) { SettingsPageActions(values as MutableState<Any?>, 8)(this) }
}

/** The app and its version, who made it, where to ask, and the credits. */
@Composable
fun AboutScreen(nav: Nav) {
	val context = LocalContext.current
	val version = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty() }
	Page(of(R.string.about_title), nav) {
		lowered("app", TextBlockContent(version, 2))
		lowered("made-by", SettingsScreensLambda.madeByRow)
		lowered("questions", SettingsScreensLambda.questionsRow)
		item("sources") { NavEntryContent(nav, 2)() }
		lowered("credits", SettingsScreensLambda.credits)
	}
}

/** Where the texts, recordings, readings and fonts come from, and what the app keeps. */
@Composable
fun SourcesScreen(nav: Nav) {
	Page(of(R.string.about_sources_licences), nav) {
		for (id in listOf(19, 26, 20, 21, 22, 23, 24, 27, 28, 16)) lowered("source$id", SettingsScreensLambda(id))
	}
}

/** The help entries. */
@Composable
fun HelpScreen(nav: Nav) {
	Page(of(R.string.help_title), nav) { IconDispatch(18)(this); margin() }
}

/** A page of a document: its [label], whether it is plain [text], and the [asset] it is read from. */
data class Document(@StringRes val label: Int, val text: Boolean, val asset: String)

/**
 * The document [doc], an asset of plain text: one block a paragraph, paragraphs parted by an empty
 * line, its first line the title. A note says so when the phone's language isn't English.
 */
@Composable
fun DocumentScreen(nav: Nav, doc: String) {
	val context = LocalContext.current
	val paragraphs = remember(doc) {
		runCatching { context.assets.open(doc).bufferedReader().readText() }.getOrDefault("")
			.split(Regex("\n\\s*\n")).map { it.trim().replace(Regex("\\s*\n\\s*"), " ") }.filter { it.isNotEmpty() }
	}
	val english = (resources?.configuration?.locales?.get(0) ?: Locale.getDefault()).language == "en"
	Page(paragraphs.firstOrNull().orEmpty(), nav) {
		DocumentAndOnlineItems(0, paragraphs.drop(1).map { Doc.Block.Note(it) }, of(R.string.documents_in_english), english)(this)
	}
}

/** The coffee page's gold square and what it is about. */
@Composable
fun CoffeeHeader() = Column {
	Box(Modifier.fillMaxWidth().padding(top = 24.dp), Alignment.Center) { goldSquare(currentComposer, 0) }
	coffeeNote(currentComposer, 0)
}

/** The code to scan for the coffee page, drawn as Coffee holds it; [inverted] swaps black and white. */
@Composable
fun CoffeeBody(inverted: MutableState<Boolean>) {
	val description = of(R.string.coffee_code)
	QrCode(Coffee.code, inverted.value, Modifier.fillMaxWidth().padding(top = 16.dp).size(240.dp).semantics { contentDescription = description })
}

/** How to use the code. */
@Composable
fun CoffeeFooter() = coffeeScanNote(currentComposer, 0)

/**
 * The coffee page. Its link is whatever the app holds for it, and the open button shows only when
 * an app can open it. In dark mode the code is drawn inverted, so that it shows dark on light.
 */
@Composable
fun CoffeeScreen(nav: Nav) {
	val context = LocalContext.current
	val dark = settingsState().value.dark
	val inverted = remember(dark) { mutableStateOf(dark) }
	val intent = remember { Intent(Intent.ACTION_VIEW) }
	val canOpen = remember(intent) { intent.resolveActivity(context.packageManager) != null }
	Page(of(R.string.coffee_title), nav) { CoffeeScreenPage(canOpen, inverted, context, intent)(this) }
}
