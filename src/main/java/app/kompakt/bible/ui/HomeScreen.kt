/*
 * The home screen, joined from its pieces: the verse of the day, the day's tiles, the Daily Light
 * passages, the Morning and Evening reading, the ways into the Bible, the shortcuts and the day's
 * pen drawing. Also the small helpers those pieces call: sharing a verse, the labels of passages
 * and the art of the shortcut rows.
 */
package app.kompakt.bible.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import app.kompakt.bible.BibleApp
import app.kompakt.bible.NavActions
import app.kompakt.bible.R
import app.kompakt.bible.bible
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Daily
import app.kompakt.bible.data.ReadingFont
import app.kompakt.bible.data.Ref
import app.kompakt.bible.of
import app.kompakt.bible.read.DailyLightSource
import app.kompakt.bible.resources
import app.kompakt.bible.settingsState
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The last text searched for. */
var query: String = ""

/** The settings row (sources, coffee) that opened the page shown from the settings; null for the others. */
var row: String? = null

/** The search key of the home screen's header. */
object KIcons {
	val Magnify: @Composable () -> Unit = { SearchGlyph(24.dp) }
}

val KeysArt: @Composable () -> Unit = { SideKeyGlyph(24.dp) }
val HelpArt: @Composable () -> Unit = { HelpGlyph(24.dp) }
val AboutArt: @Composable () -> Unit = { InfoGlyph(24.dp) }
val CoffeeArt: @Composable () -> Unit = { CupGlyph(24.dp) }

/** [text] set in italics. */
fun italics(text: String) = AnnotatedString(text, SpanStyle(fontStyle = FontStyle.Italic))

/** A passage to share: its [text], then its [label] and the [hint] of where it comes from. */
fun passage(hint: String, label: String, text: String): String =
	if (hint.isEmpty()) "$text\n$label" else "$text\n$label ($hint)"

/** Offers [text] to the apps that take plain text. */
fun Context.share(text: String) =
	startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))

/** Opens [ref] in the reader. */
fun lightReadingClick(nav: Nav, ref: Ref): () -> Unit = OpenPassageAction(nav, ref, 0)

/** [book] [chapter] and the [verses], runs of following verses joined by a dash: "Psalms 23:1–3, 6". */
fun referenceLabel(book: String, chapter: Int, verses: List<Int>): String {
	val runs = mutableListOf<MutableList<Int>>()
	for (v in verses) if (runs.isNotEmpty() && v == runs.last().last() + 1) runs.last().add(v) else runs.add(mutableListOf(v))
	return "$book $chapter:" + runs.joinToString(", ") { if (it.size > 1) "${it.first()}\u2013${it.last()}" else "${it.first()}" }
}

/**
 * The verse of the day: [text] over the [verse], set in [font] at the largest size from 24 down to
 * 15 sp that fits the card, and [where] it stands. A tap on the card runs [onTap]; the share key
 * under it runs [onWhere]. The card's text is HomeAndOnlineBodies's body 0.
 */
@Composable
fun TheVerse(modifier: Modifier, text: String, verse: String, where: String, font: ReadingFont, onTap: () -> Unit, onWhere: () -> Unit) {
	Column(modifier, horizontalAlignment = Alignment.End) {
		BoxWithConstraints(
			Modifier.fillMaxWidth().weight(1f).padding(horizontal = Space.Margin)
				.clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onTap),
			Alignment.Center,
		) {
			HomeAndOnlineBodies(font, verse, text, where, 0)(this, currentComposer, 0)
		}
		PressIcon(of(R.string.help_share_title), onWhere) { ShareGlyph(24.dp) }
	}
}

/** The home screen for [today]. */
@Composable
fun HomeScreen(nav: Nav, today: LocalDate) {
	val context = LocalContext.current
	val settings = settingsState()
	val installed by bibles.installed.collectAsState()
	val bible = remember(settings.value.translation, installed) { bible() }
	val evening = remember(today) { BibleApp.daily.isEvening() }
	val verse = remember(today) { Daily.verseOfDay(today) }
	val words by produceState<String?>(null, bible, verse) {
		value = withContext(Dispatchers.IO) { runCatching { bible?.load(verse.book, verse.chapter)?.text(verse) }.getOrNull() }
	}
	// Daily Light comes in the phone's language where a translation of it is installed; Spurgeon's
	// reading is in English only, so other languages get a way to it instead of the reading itself.
	val language = (resources?.configuration?.locales?.get(0) ?: Locale.getDefault()).language
	val lightBible = remember(language, installed, bible) { Daily.LIGHT_BIBLES[language]?.let { bibles.bible(it) } ?: bible }
	// Until it is installed, that translation is offered, with its download's progress.
	val offer = Daily.LIGHT_BIBLES[language]?.takeIf { it !in installed }?.let { bibles.translation(it) }
	val failed = remember { mutableStateOf(false) }
	val busy = flowState(bibles.busy)
	val scope = rememberCoroutineScope()
	val light by produceState(emptyList<Triple<Ref, String, String>>(), lightBible, today, evening) {
		lightReadingTexts(lightBible, BibleApp.daily.passages(today, evening))
	}
	val reading = remember(today, evening) { BibleApp.daily.reading(today, evening) }
	val label = if (bible != null) verse.label(bible.name(verse.book)) else verse.label()
	Column(Modifier.fillMaxSize()) {
		Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), Arrangement.End) { NavEntryContent(nav, 0)() }
		PagedLazyColumn(Modifier.weight(1f)) {
			item("verse") {
				val share = remember(bible, words) { VerseShareAndBarLookup(context, bible?.let { bibles.translation(it.id)?.abbr } ?: "", verse, bible, words ?: "") }
				VerseCardContent(Modifier.fillParentMaxHeight(0.55f), dateInWords(today, true), words ?: "", label, settings.value.font, lightReadingClick(nav, verse), { if (bible != null) share() })()
			}
			item("tiles") {
				// Each tile takes a quarter of the row, so that all four show on a narrow phone.
				Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
					for (tile in listOf(
						TileContent(of(R.string.common_reading), NavActions(nav, 14), false) { HomeScreenGlyph(0, evening)() },
						TileContent(of(R.string.saved_highlights), NavActions(nav, 28), false) { HomeScreenGlyph(1, false)() },
						TileContent(of(R.string.saved_bookmarks), NavActions(nav, 29), false) { HomeScreenGlyph(2, false)() },
						TileContent(of(R.string.home_listen), NavActions(nav, 13), false) { HomeScreenGlyph(3, false)() },
					)) Box(Modifier.weight(1f), Alignment.Center) { tile() }
				}
			}
			item("plans") { ListRow(of(R.string.plans_title), icon = planTile as @Composable () -> Unit, chevron = true, onClick = { nav.open(Screen.Plans) }) }
			item("light", content = LightReadingDateItem(today))
			if (offer != null) item("light-offer") { HomeAndOnlineBodies(offer, scope, failed, busy, 2)(this, currentComposer, 0) }
			if (light.isEmpty()) item("no-light", content = ReadingNotes.noLight)
			else {
				item("light0", content = LightReadingRefItem(nav, light[0].first, light[0].third, light[0].second, settings))
				items(light.size - 1, { "light${it + 1}" }, itemContent = LightReadingListItems(light, nav, settings))
				item("light-source") { DailyLightSource(lightBible?.let { bibles.translation(it.id) })(this) }
			}
			if (language != "en") item("spurgeon") { LightReadingItem(nav, 0)(this) }
			else if (reading == null) item("no-reading", content = ReadingNotes.noReading)
			else {
				item("reading") { ImportSheetContent(reading, nav, settings as MutableState<Any?>, 1) }
				item("reading-source", content = ReadingNotes.readingSource)
			}
			for (i in 1..2) item("find$i") { LightReadingItem(nav, i)(this) }
			for (i in listOf(2, 4, 5, 6, 7, 8, 9)) item("row$i") { NavEntryContent(nav, i)() }
			item("scene") {
				Scene(today, evening, Modifier.fillMaxWidth().padding(top = 24.dp).height(140.dp).semantics { IconDispatch(17)(this) })
			}
		}
	}
}
