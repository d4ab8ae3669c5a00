/*
 * Bringing in a Bible file of one's own, joined from its pieces: the list (ImportScreenItems) with
 * the button that opens the system's file picker, the line while a file is read (importFile), and
 * the sheets that follow: the translation brought in (ImportSheetContent) or the problem
 * (ImportOkButton). Also the rows and colours the list pieces name.
 */
package app.kompakt.bible.ui

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.bibles
import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Translation
import app.kompakt.bible.of
import app.kompakt.bible.settingsState
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch

/** Text that stays in the background, such as a list's opening note. */
val SubtleText = Color(0xFF5A5A5A)

/** The filled button of a screen's one action. */
val ActionGreen = Color(0xFF1E5631)

/** Text on [ActionGreen]. */
val KompaktIvory = Color(0xFFFFFBEF)

/** The own Bibles brought in, the way to choose a file, and what files it reads. */
@Suppress("UNCHECKED_CAST")
@Composable
fun ImportScreen(nav: Nav) {
	val context = LocalContext.current
	val scope = rememberCoroutineScope()
	val problem = remember { mutableStateOf<String?>(null) }
	val added = remember { mutableStateOf<Translation?>(null) }
	val status = remember { mutableStateOf("") }
	val busy = remember { mutableStateOf(false) }
	val own = flowState(bibles.own)
	val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
		if (uri != null) {
			busy.value = true
			status.value = of(R.string.bibles_preparing)
			scope.launch { importFile(context, uri, added, problem, status, busy) }
		}
	}
	Box(Modifier.fillMaxSize()) {
		Page(of(R.string.translations_own_file), nav) {
			if (busy.value) item("status") { StatusLine(status.value) }
			ImportScreenItems(picker, problem, added, own, nav)(this)
			margin(listOf("note", "choose"))
		}
		added.value?.let { t ->
			Sheet(t.name, t.contents, { added.value = null }) { ImportSheetContent(t, nav, added as MutableState<Any?>, 0) }
		}
		problem.value?.takeIf { it.isNotEmpty() }?.let { reason ->
			Sheet(of(R.string.import_couldnt_read), reason, { problem.value = null }) { ImportOkButton(problem, 1) }
		}
	}
}

/** Copies the file at [uri] to the cache and installs it as an own translation, under the name the file has. */
internal suspend fun bringIn(context: Context, uri: Uri): Translation {
	val resolver = context.contentResolver
	val name = runCatching {
		resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
	}.getOrNull() ?: uri.lastPathSegment.orEmpty().substringAfterLast('/')
	val file = File.createTempFile("import", null, context.cacheDir)
	try {
		val input = resolver.openInputStream(uri) ?: throw IOException(of(R.string.import_couldnt_open_this_file))
		input.use { file.outputStream().use { out -> it.copyTo(out) } }
		return BibleApp.bibles.importFile(file, name) {}
	} finally {
		file.delete()
	}
}

/** An own Bible: picked to read, or, held, its page. */
@Composable
fun BibleRow(t: Translation, nav: Nav) = ImportBibleRow(t, emptyMap<String, Any>(), nav, settingsState())

/** A translation in a list under one kind: got with its progress from [progress], a failure in [getting]. */
@Composable
fun KindTranslationRow(t: Translation, kind: Kind, nav: Nav, progress: MutableState<Map<String, String>>, getting: MutableState<String?>) =
	EnglishRow(t, getting, rememberCoroutineScope(), progress)
