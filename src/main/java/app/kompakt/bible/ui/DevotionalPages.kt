/*
 * The day's readings, joined from their pieces: Morning and Evening, whole, and the Daily Light
 * passages in a translation of one's choice.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.bible
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Ref
import app.kompakt.bible.of
import app.kompakt.bible.read.DailyLightSource
import app.kompakt.bible.settingsState
import java.time.LocalDate

/** Today's reading of Morning and Evening, the [evening] one or the morning's: its verse, then its text. */
@Suppress("UNCHECKED_CAST")
@Composable
fun DevotionalScreen(nav: Nav, evening: Boolean = BibleApp.daily.isEvening()) {
	val today = remember { LocalDate.now() }
	val values = settingsState()
	val reading = remember(today, evening) { BibleApp.daily.reading(today, evening) }
	Column(Modifier.fillMaxSize()) {
		Header(of(R.string.common_reading), { nav.back() })
		PagedLazyColumn(Modifier.weight(1f)) {
			item("date", content = LightReadingDateItem(today))
			if (reading == null) item("none", content = ReadingNotes.noReading)
			else {
				item("verse") { ImportSheetContent(reading, nav, values as MutableState<Any?>, 1) }
				val text = SpurgeonReadingItem(reading, values)
				items(reading.text.size, { "p$it" }) { Box(Modifier.padding(horizontal = Space.Margin)) { text(this@items, it) } }
				item("source", content = ReadingNotes.readingSource)
			}
		}
	}
}

/** Today's Daily Light passages, read in the translation [arg], or in the one being read while that isn't installed. */
@Composable
fun LightReading(nav: Nav, arg: String) {
	val today = remember { LocalDate.now() }
	val values = settingsState()
	val installed by bibles.installed.collectAsState()
	val source = remember(arg, installed, values.value.translation) { bibles.bible(arg) ?: bible() }
	val evening = remember(today) { BibleApp.daily.isEvening() }
	val light by produceState(emptyList<Triple<Ref, String, String>>(), source, today, evening) {
		lightReadingTexts(source, BibleApp.daily.passages(today, evening))
	}
	Column(Modifier.fillMaxSize()) {
		Header(of(R.string.home_daily_light), { nav.back() })
		PagedLazyColumn(Modifier.weight(1f)) {
			item("date", content = LightReadingDateItem(today))
			if (light.isEmpty()) item("none", content = ReadingNotes.noLight)
			else {
				item("light0", content = LightReadingRefItem(nav, light[0].first, light[0].third, light[0].second, values))
				items(light.size - 1, { "light${it + 1}" }, itemContent = LightReadingListItems(light, nav, values))
				item("source") { DailyLightSource(source?.let { bibles.translation(it.id) })(this) }
			}
		}
	}
}
