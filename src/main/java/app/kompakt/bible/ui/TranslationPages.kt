/*
 * The translations, joined from their pieces: the list of those installed and those to get, the
 * languages and each language's translations, a translation's page with its keeping offline, and
 * naming an own translation.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import app.kompakt.bible.R
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Daily
import app.kompakt.bible.data.Keeping
import app.kompakt.bible.data.Kept
import app.kompakt.bible.data.Translation
import app.kompakt.bible.of
import app.kompakt.bible.resources
import app.kompakt.bible.settingsState
import java.text.Collator
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The offer of the Bible that Daily Light comes in for the phone's language, until it is installed; [busy] holds the downloads' progress. */
@Composable
fun LightReadingRow(busy: MutableState<*>) {
	val language = (resources?.configuration?.locales?.get(0) ?: Locale.getDefault()).language
	val offer = Daily.LIGHT_BIBLES[language]?.let { bibles.translation(it) } ?: return
	val installed by bibles.installed.collectAsState()
	if (offer.id in installed) return
	val failed = remember { mutableStateOf(false) }
	val scope = rememberCoroutineScope()
	val progress = (busy.value as Map<*, *>)[offer.id] as String?
	Note(of(if (failed.value) R.string.bibles_couldnt_add else R.string.home_read_in_your_language))
	ListRow(offer.name, progress ?: of(R.string.common_get), detail = offer.contents, onClick = {
		if (progress == null) {
			failed.value = false
			scope.launch { installLightReadingOffer(offer, failed) }
		}
	})
}

/** An installed translation: picked to read, or, held, its page. */
@Composable
fun ImportBibleRow(t: Translation, keeping: Map<*, *>, nav: Nav, settings: MutableState<*>) = NameBibleScreenRows(t, settings, nav, keeping, 2)

/** The way to the online Bibles of API.Bible. */
@Composable
fun ApiRow(nav: Nav) = NavEntryContent(nav, 8)()

/** The way to import a Bible file of one's own. */
@Composable
fun OwnRow(nav: Nav) = NavEntryContent(nav, 9)()

/** A translation to get, with its download's progress from [busy]; a failure goes to [error]. */
@Composable
fun EnglishRow(t: Translation, error: MutableState<*>, scope: CoroutineScope, busy: MutableState<*>) = NameBibleScreenRows(t, busy, scope, error, 3)

/** The way to the translations in other languages. */
@Composable
fun OtherRow(translations: List<Translation>, nav: Nav) = ListScreenRows(10, translations, nav)(currentComposer, 0)

/** [Page] over a line saying what went wrong, when something did. */
@Composable
private fun ProblemPage(title: String, nav: Nav, error: MutableState<String?>, content: PagedScope.() -> Unit) = Column(Modifier.fillMaxSize()) {
	Box(Modifier.weight(1f)) { Page(title, nav, content = content) }
	if (!error.value.isNullOrEmpty()) StatusLine(error.value.orEmpty(), 3)
}

/** The translations installed, the ways to add one, the English ones to get, and other languages. */
@Composable
fun TranslationsScreen(nav: Nav) {
	val busy = flowState(bibles.busy)
	val installed = flowState(bibles.installed)
	val keeping by bibles.keeping.collectAsState()
	val values = settingsState()
	val error = remember { mutableStateOf<String?>(null) }
	val scope = rememberCoroutineScope()
	ProblemPage(of(R.string.settings_translation), nav, error) {
		TranslationListItems(bibles.catalog, busy, installed, keeping, nav, values, error, scope)(this)
	}
}

/** The languages there are translations in, by name, each with their number. */
@Composable
fun LanguagesScreen(nav: Nav) {
	val languages = remember {
		bibles.catalog.groupBy { it.language }.map { (language, list) -> Triple(language, bibles.languageName(language), list.size) }
			.sortedWith(SelectorsComparator(0, NameCompareOrDrag(0, Collator.getInstance())))
	}
	Page(of(R.string.translations_other_languages), nav) {
		for ((language, name, count) in languages) item(language) {
			ListRow(name, "$count", chevron = true, onClick = remember(language) { NamedOpenActions(nav, language, 3) })
		}
	}
}

/** The translations in [language]: read one that is installed, get one that isn't. */
@Composable
fun LanguageScreen(nav: Nav, language: String) {
	val busy = flowState(bibles.busy)
	val installed = flowState(bibles.installed)
	val values = settingsState()
	val error = remember { mutableStateOf<String?>(null) }
	val scope = rememberCoroutineScope()
	val name = remember(language) { bibles.languageName(language) }
	ProblemPage(name, nav, error) {
		TranslationListItems(bibles.catalog.filter { it.language == language }, nav, busy, scope, installed, name, values, error)(this)
	}
}

/**
 * A translation's page: where it comes from, its name, contents and licence, and what of it is on
 * the phone; an online one can be kept offline, its New Testament or the whole.
 */
@Composable
fun TranslationInfoScreen(nav: Nav, id: String) {
	val t = remember(id) { bibles.translation(id) } ?: return Page(id, nav) {}
	val copyright by produceState("", id) { value = withContext(Dispatchers.IO) { runCatching { bibles.bible(id)?.copyright() }.getOrNull().orEmpty() } }
	val keeping by bibles.keeping.collectAsState()
	val kept = keeping[id] ?: remember(id, keeping) { bibles.kept(id) } ?: Keeping(Kept.None, 0, 0)
	val sheet = remember { mutableStateOf<Any?>(null) }
	Box(Modifier.fillMaxSize()) {
		Page(t.name, nav, { if (id.startsWith("own-")) HeaderButton(of(R.string.translations_rename), onClick = NamedOpenActions(nav, id, 0)) }) {
			if (copyright.isNotEmpty()) item("about", composableLambdaInstance(-1463912009, false, ListScreenRows(9, id, copyright)))
			for (row in 0..2) item("info$row") { TranslationInfoRow(t, row) }
			when {
				t.online == null -> item("offline", composableLambdaInstance(-1463912010, false, SettingsScreensLambda.offlineAllHereRow))
				id == "esv" -> item("offline", composableLambdaInstance(-1463912011, false, SettingsScreensLambda.offlineEsvRow))
				else -> {
					item("offline") { KeepingInfoRow(kept, kept.want == Kept.NewTestament) }
					item("keep-nt") { ListRow(Kept.NewTestament.label, chevron = true, onClick = StateSetAction(sheet, 6)) }
					item("keep-whole") { ListRow(Kept.Whole.label, chevron = true, onClick = StateSetAction(sheet, 7)) }
				}
			}
		}
		(sheet.value as Kept?)?.let { want ->
			Sheet(of(R.string.translations_offline), want.label, StateSetAction(sheet, 0)) { ImportSheetContent(id, want, sheet, 2) }
		}
	}
}

/** Names the own translation [id]: its name and its short name, kept with Save. */
@Composable
fun NameBibleScreen(nav: Nav, id: String) {
	val t = remember(id) { bibles.translation(id) }
	val name = remember { mutableStateOf<Any?>(t?.name.orEmpty()) }
	val short = remember { mutableStateOf<Any?>(t?.abbr.orEmpty()) }
	Column(Modifier.fillMaxSize()) {
		Header(t?.name.orEmpty(), { nav.back() }) { NameBibleScreenRows(id, name, nav, short, 0) }
		CodeField(name.value as String, { SettingsPageActions(name, 4)(it) }, of(R.string.translations_name), true, KeyboardType.Text)
		CodeField(short.value as String, { SettingsPageActions(short, 3)(it) }, of(R.string.translations_short_name), false, KeyboardType.Text)
	}
}
