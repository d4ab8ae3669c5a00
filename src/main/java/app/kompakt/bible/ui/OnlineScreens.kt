/*
 * The online translations' screens, joined from their pieces: the ESV with a code of one's own, and
 * API.Bible's versions with a code of one's own. Each keeps its status line under its header.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import app.kompakt.bible.R
import app.kompakt.bible.bibles
import app.kompakt.bible.compose
import app.kompakt.bible.data.Online
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.many
import app.kompakt.bible.of
import app.kompakt.bible.settings

/** The header with [title], a way back and [trailing] actions, the [status] line, and a [PagedColumn] of [content]. */
@Composable
private fun OnlinePage(title: String, nav: Nav, status: String, trailing: @Composable () -> Unit, content: PagedScope.() -> Unit) {
	Column(Modifier.fillMaxSize()) {
		Header(title, { nav.back() }, false, trailing)
		StatusLine(status, 3)
		PagedColumn(Modifier.fillMaxWidth().weight(1f), content = content)
	}
}

/**
 * The ESV page's last row, from [state]: the field for the code (4) while the ESV isn't added, or,
 * once a code is saved, the row that asks whether to remove the ESV (5), [state] then being whether
 * that is asked.
 */
class EsvLastRow(private val state: MutableState<*>, private val id: Int) : (Composer, Int) -> Unit {
	@Suppress("UNCHECKED_CAST")
	override fun invoke(composer: Composer, changed: Int) = composer.compose {
		if (id == 4) {
			val code = state as MutableState<String>
			CodeFieldContent(code.value, { code.value = it }, of(R.string.online_your_code), true, KeyboardType.Password)()
		} else ListRow(of(R.string.online_esv_remove), chevron = true, onClick = StateEdits(state, 22))
	}
}

/**
 * The ESV: how to get a code, and the field for it until the ESV is added, then the way to remove
 * it. A code that is confirmed offers to read the ESV.
 */
@Composable
fun EsvScreen(nav: Nav) {
	val installed = flowState(bibles.installed)
	val code = remember { mutableStateOf(settings.esvCode) }
	val status = remember { mutableStateOf("") }
	val busy = remember { mutableStateOf(false) }
	val confirmed = remember { mutableStateOf(false) }
	val removing = remember { mutableStateOf(false) }
	val focus = LocalFocusManager.current
	val scope = rememberCoroutineScope()
	val adding = "esv" !in installed.value
	Box(Modifier.fillMaxSize()) {
		OnlinePage(Online.ESV.name, nav, status.value, { if (adding) EsvScreenSaveButton(focus, scope, busy, code, status, confirmed)() }) {
			DocumentAndOnlineItems(1, code, removing, adding)(this)
		}
		if (confirmed.value) Sheet(of(R.string.online_code_confirmed), null, StateEdits(confirmed, 24)) { EsvScreenSheet(nav, confirmed, 0)(this) }
		if (removing.value) Sheet(of(R.string.online_esv_remove), null, StateEdits(removing, 24)) { EsvScreenSheet(nav, removing, 1)(this) }
	}
}

/**
 * API.Bible: the English versions a code can fetch, to add, then how to get a code and the field for
 * it. A code kept from before is checked quietly on opening; one just saved offers the popular
 * versions not yet added.
 */
@Composable
fun ApiBibleScreen(nav: Nav) {
	val code = remember { mutableStateOf(settings.apiCode) }
	val busy = remember { mutableStateOf(false) }
	val status = remember { mutableStateOf("") }
	val found = remember { mutableStateOf(emptyList<RemoteBible>()) }
	val offer = remember { mutableStateOf<List<RemoteBible>?>(null) }
	val adding = remember { mutableStateOf<String?>(null) }
	val firstAdded = remember { mutableStateOf("") }
	val addedNow = remember { mutableStateOf(emptyList<String>()) }
	val installed = flowState(bibles.installed)
	val focus = LocalFocusManager.current
	val scope = rememberCoroutineScope()
	LaunchedEffect(Unit) { checkCode(code, focus, scope, busy, status, found, offer) }
	Box(Modifier.fillMaxSize()) {
		OnlinePage(of(R.string.translations_api_bible_more), nav, status.value, { ApiBibleScreenSaveButton(code, busy, status, found, offer, focus, scope)() }) {
			if (found.value.isNotEmpty()) {
				item("bibles") { ApiBibleScreenHeading(R.string.online_api_bibles)() }
				for (bible in found.value) item(bible.id) { ApiBibleScreenAddRow(bible, nav, scope, installed, adding, busy, status, code, firstAdded, addedNow)() }
				item("none-english", apiNoneEnglishNote)
			}
			val steps = listOf(apiIntro, apiCodeHeading, apiFormNote, apiStep1, apiStep2, apiStep3, apiStep4, apiStep5, apiStep6)
			steps.forEachIndexed { i, piece -> item("step$i", piece) }
			item("code") { CodeFieldContent(code.value, { code.value = it }, of(R.string.online_your_code), true, KeyboardType.Password)() }
			listOf(apiFreePlanRow, apiOfflineRow, apiPrivacyRow).forEachIndexed { i, piece -> item("about$i", piece) }
		}
		offer.value?.takeIf { it.isNotEmpty() }?.let { list ->
			val names = andList(list.map { it.abbr.ifEmpty { it.name } })
			Sheet(of(R.string.online_code_confirmed), names, StateEdits(offer, 20)) {
				ApiBibleScreenSheet(list, names, scope, offer, busy, adding, status, code, firstAdded, addedNow)(this)
			}
		}
		// What was just added, to read now or later; Done puts the sheet away (addedNow null).
		(addedNow.value as List<String>?)?.takeIf { it.isNotEmpty() }?.let { added ->
			Sheet(many(R.plurals.online_names_added, added.size, andList(added)), null, StateEdits(addedNow, 21)) { HomeAndOnlineBodies(added, nav, addedNow, firstAdded, 3)(this, currentComposer, 0) }
		}
	}
}
