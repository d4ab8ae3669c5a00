/*
 * The Listen screen, joined from its pieces: the chapter heard, the ESV or the BSB recording, its
 * verse bar, play and pause and the chapters either side, the way back to the verse heard and to
 * the books, and the Audio and Sleep panels: speed, skipping silences, the headphones and the
 * sleep timer.
 */
package app.kompakt.bible.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.kompakt.bible.R
import app.kompakt.bible.audio
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.audio.Mp3
import app.kompakt.bible.bookName
import app.kompakt.bible.data.Online
import app.kompakt.bible.data.Ref
import app.kompakt.bible.of
import app.kompakt.bible.settings
import app.kompakt.bible.settingsState
import com.calralin.mmd.components.text.TextMMD
import java.text.DateFormat
import java.util.Date
import kotlin.math.roundToInt

/** Plays at [speed], kept to tenths from 0.5 to 2, and keeps it in the settings. */
fun setSpeed(speed: Float) {
	val tenths = (speed.coerceIn(0.5f, 2f) * 10).roundToInt() / 10f
	audio.player.setPlaybackSpeed(tenths)
	settings.update { it.copy(audioSpeed = tenths) }
}

/**
 * The chapter playing, or the place kept when none is; play starts it there at the kept speed. The
 * panel key open shows its panel below.
 */
@Composable
fun ListenScreen(nav: Nav) {
	val values = settingsState()
	val state = remember { mutableStateOf(audio.state.value) }
	LaunchedEffect(state) { audio.state.collect { state.value = it } }
	val panel = remember { mutableStateOf<Panel?>(null) }
	val now = state.value
	val place = if (now.active) Ref(now.book, now.chapter, now.verse) else values.value.let { Ref(it.book, it.chapter, it.verse) }
	val book = remember { mutableStateOf(place.book) }.apply { value = place.book }
	// The ESV is heard when it is read with a code of one's own, the BSB otherwise.
	val esv = if (now.active) now.esv else values.value.translation == Online.ESV.id && settings.esvCode.isNotBlank()
	val count = (if (esv) audio.esvTimes else audio.times)["${place.book} ${place.chapter}"]?.lastOrNull()?.first ?: 0
	// Once the chapters have run out, or the timer waited for the chapter's end, the screen goes.
	val heard = remember { mutableStateOf(now.active) }
	if (now.active) heard.value = true
	else if (heard.value && now.message == null) LaunchedEffect(Unit) { listenScreenBackEffect(nav) }
	Page(of(R.string.home_listen), nav, { Key(of(R.string.find_books), ListenAndEsvActions(nav, book, 1)) { listenBooksIcon(currentComposer, 0) } }) {
		item("chapter") {
			Column(Modifier.fillMaxWidth().padding(Space.Margin), horizontalAlignment = Alignment.CenterHorizontally) {
				TextMMD(Ref(place.book, place.chapter).label(bookName(place.book)), fontSize = Type.Title, fontWeight = FontWeight.Bold, maxLines = 1)
				TextMMD(of(if (esv) R.string.listen_artist_esv else R.string.listen_artist_bsb), fontSize = Type.Small)
				// The bar of the chapter's verses: the part heard is filled, and a tap goes to the verse under it.
				Meter(if (count > 0) now.verse.toFloat() / count else 0f, Modifier.padding(vertical = 16.dp)
					.semantics { VerseBarActions(count, 0, state)(this) }.pointerInput(count) { listenScreenTapGestures(count) })
				StatusLine(now.message.orEmpty(), 2)
				Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly, Alignment.CenterVertically) {
					Key(of(R.string.reader_previous_chapter), { audio.chapter(false) }) { listenPreviousIcon(currentComposer, 0) }
					Key(of(if (now.playing) R.string.reader_pause else R.string.reader_play), {
						// A book with no recording is not played, as in the reader.
						if (!now.active && !Audio.hasAudio(place.book)) audio.state.value = now.copy(message = of(R.string.reader_no_audio_for_book))
						else if (!now.active) audio.play(place.book, place.chapter, place.verse, values.value.audioSpeed)
						else if (audio.player.playWhenReady) audio.player.pause() else audio.player.play()
					}) { PlayPauseIcon(32.dp, now.playing) }
					Key(of(R.string.help_next_chapter_title), { audio.chapter(true) }) { listenNextIcon(currentComposer, 0) }
				}
			}
		}
		if (now.active) item("heard") { ListRow(of(R.string.reader_to_verse_heard), icon = { SpeakerGlyph(24.dp, true) }, onClick = ListenAndEsvActions(nav, state, 0)) }
		item("panels") {
			Row(Modifier.fillMaxWidth().padding(Space.Margin), Arrangement.SpaceBetween, Alignment.CenterVertically) {
				ChoiceBar(Modifier.semantics { DescriptionAndSizeActions(R.string.listen_panels, 0)(this) }, panel.value == Panel.Audio, panel.value == Panel.Sleep) {
					StateEdits(panel, if (it == 0) 7 else 8)()
				}
				if (panel.value != null) Key(of(R.string.listen_close), StateEdits(panel, 0)) { listenCloseIcon(currentComposer, 0) }
			}
		}
		when (panel.value) {
			Panel.Audio -> {
				item("speed") {
					val speed = values.value.audioSpeed
					Row(Modifier.fillMaxWidth().padding(horizontal = Space.Margin), verticalAlignment = Alignment.CenterVertically) {
						listenSpeedIcon(currentComposer, 0)
						TextMMD(of(R.string.listen_speed, speed), Modifier.weight(1f).padding(start = 12.dp), fontSize = Type.Label)
						Key(of(R.string.listen_slower), { ListenSpeedActions(speed, 1)() }) { listenSlowerIcon(currentComposer, 0) }
						Key(of(R.string.listen_faster), { ListenSpeedActions(speed, 2)() }) { listenFasterIcon(currentComposer, 0) }
					}
				}
				item("silence") { SettingRow(of(R.string.listen_skip_silence), checked = values.value.smartSpeed, onClick = { SkipSilenceToggle(values.value.smartSpeed)() }) }
				item("headphones") { HeadphonesRow() }
			}
			Panel.Sleep -> item("sleep") { Column { SleepPanel { panel.value = null } } }
			null -> {}
		}
	}
}

/** The choices of the sleep timer: off, at the chapter's end, or after some minutes; a choice runs [onDone]. */
@Composable
fun SleepPanel(onDone: () -> Unit) {
	val now = flowState(audio.state).value
	Row(Modifier.fillMaxWidth().padding(horizontal = Space.Margin), verticalAlignment = Alignment.CenterVertically) {
		listenTimerIcon(currentComposer, 0)
		val at = now.sleepAt?.let { of(R.string.listen_sleep_at, DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(it))) }
		TextMMD(at ?: of(R.string.listen_sleep), Modifier.padding(start = 12.dp), fontSize = Type.Label)
	}
	RadioRow(of(R.string.listen_sleep_off), now.sleepAt == null && !now.sleepChapter, onClick = { BarAndSleepActions(onDone, 1)() })
	RadioRow(of(R.string.listen_sleep_chapter), now.sleepChapter, onClick = { BarAndSleepActions(onDone, 2)() })
	for (minutes in listOf(15, 30, 60)) RadioRow(of(R.string.listen_sleep_minutes, minutes), false, onClick = { audio.sleep(minutes); onDone() })
}

/** The headphones heard through, if any; a tap opens their Bluetooth settings, asking leave to see them first. */
@Composable
fun HeadphonesRow() {
	val context = LocalContext.current
	val changes = remember { mutableIntStateOf(0) }
	DisposableEffect(context) { HeadphonesActions(context, changes, 0)(this) as DisposableEffectResult }
	val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { HeadphonesActions(context, changes, 1)(it) }
	val phones = remember(changes.intValue) { Mp3.state(context) }
	ListRow(phones.name ?: of(R.string.listen_headphones), of(if (phones.connected) R.string.listen_connected else R.string.listen_not_connected),
		icon = { HeadphonesGlyph(24.dp) }, onClick = ListenAndVerseActions(context, phones, ask, 0))
}
