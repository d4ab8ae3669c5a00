/*
 * The root of the window, App, which shows the screen on top of Nav's stack, and the app-wide
 * names the screens share: BibleApp's objects, the page-key handler and the call after a page
 * shows.
 */
package app.kompakt.bible

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bibles
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.PlanStore
import app.kompakt.bible.data.SavedStore
import app.kompakt.bible.data.Settings
import app.kompakt.bible.read.ReaderScreen
import app.kompakt.bible.ui.AboutScreen
import app.kompakt.bible.ui.ApiBibleScreen
import app.kompakt.bible.ui.BooksScreen
import app.kompakt.bible.ui.ChaptersScreen
import app.kompakt.bible.ui.CoffeeScreen
import app.kompakt.bible.ui.DevotionalScreen
import app.kompakt.bible.ui.DocumentScreen
import app.kompakt.bible.ui.EditNoteScreen
import app.kompakt.bible.ui.EsvScreen
import app.kompakt.bible.ui.HelpScreen
import app.kompakt.bible.ui.HomeScreen
import app.kompakt.bible.ui.ImportScreen
import app.kompakt.bible.ui.LanguageScreen
import app.kompakt.bible.ui.LanguagesScreen
import app.kompakt.bible.ui.LightReading
import app.kompakt.bible.ui.ListenScreen
import app.kompakt.bible.ui.NameBibleScreen
import app.kompakt.bible.ui.Nav
import app.kompakt.bible.ui.PlanDayScreen
import app.kompakt.bible.ui.PlanScreen
import app.kompakt.bible.ui.PlansScreen
import app.kompakt.bible.ui.SavedListScreen
import app.kompakt.bible.ui.Screen
import app.kompakt.bible.ui.SearchScreen
import app.kompakt.bible.ui.SettingsScreen
import app.kompakt.bible.ui.SideKeys
import app.kompakt.bible.ui.SourcesScreen
import app.kompakt.bible.ui.TextSettings
import app.kompakt.bible.ui.TopicScreen
import app.kompakt.bible.ui.TopicsScreen
import app.kompakt.bible.ui.TranslationInfoScreen
import app.kompakt.bible.ui.TranslationsScreen
import app.kompakt.bible.ui.VersesScreen
import java.time.LocalDate

val bibles: Bibles get() = BibleApp.bibles
val settings: Settings get() = BibleApp.settings
val audio: Audio get() = BibleApp.audio
val saved: SavedStore get() = BibleApp.saved
val plans: PlanStore get() = BibleApp.plans

/** Turns a page of the screen shown, forward (true) or back; set by its pager, null when it has none. */
var handler: ((Boolean) -> Unit)? = null

/** Called after a pager has shown a page, so that the keys keep reaching it. */
var shown: (() -> Unit)? = null

/** The name of the book [code] in the translation being read. */
fun bookName(code: String): String = bible()?.name(code) ?: Canon.name(code)

/** The settings as a state that follows each change. */
@Composable
fun settingsState(): MutableState<Settings.Values> {
    val state = remember { mutableStateOf(settings.values.value) }
    LaunchedEffect(state) { settings.values.collect { state.value = it } }
    return state
}

/** The screen on top of [nav]; the dark setting goes to [onDark], and the system back key to NavActions 0. */
@Composable
fun App(nav: Nav, onDark: (Boolean) -> Unit) {
    val values = settingsState()
    LaunchedEffect(values.value.dark) { reportDark(onDark, values) }
    BackHandler(onBack = NavActions(nav, 0))
    when (val top = nav.top) {
        Screen.Home -> HomeScreen(nav, LocalDate.now())
        is Screen.Books -> BooksScreen(nav, top.tab)
        is Screen.Chapters -> ChaptersScreen(nav, top.book)
        is Screen.Verses -> VersesScreen(nav, top.book, top.chapter)
        Screen.Search -> SearchScreen(nav)
        Screen.Topics -> TopicsScreen(nav)
        is Screen.Topic -> TopicScreen(nav, top.name)
        Screen.Settings -> SettingsScreen(nav)
        Screen.TextSettings -> TextSettings(nav)
        Screen.SideKeys -> SideKeys(nav)
        Screen.Translations -> TranslationsScreen(nav)
        Screen.Languages -> LanguagesScreen(nav)
        is Screen.Language -> LanguageScreen(nav, top.code)
        is Screen.TranslationInfo -> TranslationInfoScreen(nav, top.id)
        is Screen.NameBible -> NameBibleScreen(nav, top.id)
        Screen.About -> AboutScreen(nav)
        Screen.Sources -> SourcesScreen(nav)
        Screen.Help -> HelpScreen(nav)
        is Screen.Document -> DocumentScreen(nav, top.doc)
        Screen.Coffee -> CoffeeScreen(nav)
        Screen.Devotional, Screen.Spurgeon -> DevotionalScreen(nav)
        is Screen.LightReading -> LightReading(nav, top.arg)
        Screen.ImportBible -> ImportScreen(nav)
        Screen.Plans -> PlansScreen(nav)
        is Screen.Plan -> PlanScreen(nav, top.id)
        is Screen.PlanDay -> PlanDayScreen(nav, top.id, top.day)
        is Screen.SavedList -> SavedListScreen(nav, top.kind)
        is Screen.EditNote -> EditNoteScreen(nav, top.id)
        Screen.Reader -> ReaderScreen(nav)
        is Screen.Read -> key(top) { ReaderScreen(nav) }
        Screen.Esv -> EsvScreen(nav)
        Screen.ApiBible -> ApiBibleScreen(nav)
        Screen.Listen -> ListenScreen(nav)
    }
}
