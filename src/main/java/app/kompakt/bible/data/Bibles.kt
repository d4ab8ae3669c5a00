/*
 * Installs, opens and removes Bible translations and publishes what is installed, busy and kept
 * offline as state flows. Catalog and own translations unpack or download into a staging folder,
 * get indexed into verses.tsv and books.tsv, and count as installed once a folder under root holds
 * books.tsv. Online translations come from a list file and open as sources with a keep on disk.
 * Opened Bibles are cached in open, so anything that changes a translation drops its cache entry
 * first. Installs and imports serialize on one mutex, and the lists and job map are guarded with
 * synchronized blocks.
 */
/*
 * Holds the serializable own.json record and a comparator whose ordering is chosen by classId. The
 * orderings cover file names, file modification times in either direction, lowercased translation
 * names, and canon order of map-entry keys, books or online books. The fallback orders pairs by
 * their second value descending, with nulls last. Each branch casts both arguments to the type it
 * expects, so other types throw ClassCastException.
 */
package app.kompakt.bible.data

import app.kompakt.bible.R
import app.kompakt.bible.of
import app.kompakt.bible.resources
import app.kompakt.bible.ui.SqliteTables
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.Locale
import java.util.zip.ZipInputStream
import javax.net.ssl.SSLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Installs, opens and removes Bible translations: local folders under [root],
 * and online ones listed under [onlineDir].
 */
class Bibles(
	internal val root: File,
	/** Online translations: their list, and a folder per id for what's kept of them. */
	private val onlineDir: File,
	/** Reads a bundled asset by path. */
	private val assets: (String) -> ByteArray,
	/** Gives the ESV API key. */
	private val esvCode: () -> String,
	/** Gives the API.Bible key. */
	private val apiCode: () -> String,
	) {

	/**
	 * Runs before the property initializers below, which Kotlin runs in textual order. The shared
	 * JesusWords and Topics objects get the asset reader here.
	 */
	init {
		root.mkdirs()
		JesusWords.assets = { assets(it).inputStream() }
		Topics.assets = { String(assets("topics.tsv"), Charsets.UTF_8) }
	}

	/**
	 * Declared before own because readOwn decodes own.json with it while own is being initialized.
	 */
	internal val json = Json { ignoreUnknownKeys = true }

	/** The translations listed in catalog.json; empty if it can't be read. */
	internal val catalog: List<Translation> =
		runCatching {
			// A missing asset or malformed JSON gives an empty catalog, so every catalog lookup
			// then misses.
			json.decodeFromString(
				ListSerializer(Translation.serializer()),
				String(assets("catalog.json"), Charsets.UTF_8),
			)
		}.getOrDefault(emptyList())

	/**
	 * Must come before installed, whose initial scan reads the online ids from it.
	 */
	private val onlineList = OnlineList(File(onlineDir, "list.json"))

	/** Language names to their codes. */
	private val languageCodes: Map<String, String> by lazy { @Suppress("UNCHECKED_CAST") (BibleTables(this, 0)() as Map<String, String>) }

	/** Language codes to the codes [Locale] is given instead, where they differ. */
	private val shortCodes: Map<String, String> by lazy { emptyMap() }

	/** The reader's own imported translations. */
	val own = MutableStateFlow(readOwn())

	/** Ids of everything installed, local and online. */
	val installed = MutableStateFlow(scan())

	/** Ids with work running on them, mapped to a line saying what the work is. */
	val busy = MutableStateFlow<Map<String, String>>(emptyMap())

	/** One install or import at a time. */
	private val lock = Mutex()

	/** Opened translations by id, so each is set up once. */
	internal val open = mutableMapOf<String, Bible>()

	/** How far keeping each online translation offline has got, by id. */
	val keeping = MutableStateFlow<Map<String, Keeping>>(emptyMap())

	/** The running keep job per translation; a new one cancels the old. */
	private val keepJobs = HashMap<String, Job>()

    /**
     * Because file has a default, serialized data without that field still decodes.
     */
    @Serializable
    data class Own(
        val name: String,
        val abbr: String,
        val file: String = "",
    )

    class IndexComparator(private val classId: Int) : Comparator<Any?> {
        override fun compare(a: Any?, b: Any?): Int {
            return when (classId) {
                0 -> compareValues(
                    (a as File).name,
                    (b as File).name
                )

                // The arguments are swapped, so newer files come first.
                1 -> compareValues(
                    (b as File).lastModified(),
                    (a as File).lastModified()
                )

                // Locale.ROOT keeps the lowercasing independent of the device locale.
                2 -> compareValues(
                    (a as Translation).name.lowercase(Locale.ROOT),
                    (b as Translation).name.lowercase(Locale.ROOT)
                )

                // Keys must be strings, and an entry with another key type throws.
                3 -> compareValues(
                    Canon.order((a as Map.Entry<*, *>).key as String),
                    Canon.order((b as Map.Entry<*, *>).key as String)
                )

                4 -> compareValues(
                    Canon.order((a as Map.Entry<*, *>).key as String),
                    Canon.order((b as Map.Entry<*, *>).key as String)
                )

                // Books outside the canon sort after it, by the number prefix of their file name
                5 -> compareValues(
                    Canon.order((a as BookInfo).code).let {
                        // A Canon.order result of 999 takes this path. For example, a file
                        // named "07x.usfm" gives 7 + 500 = 507, and a non-numeric prefix gives
                        // 500.
                        if (it == 999) {
                            val num =
                                a.file.substring(0, minOf(a.file.length, 2)).toIntOrNull()
                            (num ?: 0) + 500
                        } else it
                    },
                    Canon.order((b as BookInfo).code).let {
                        if (it == 999) {
                            val num =
                                b.file.substring(0, minOf(b.file.length, 2)).toIntOrNull()
                            (num ?: 0) + 500
                        } else it
                    }
                )

                6 -> compareValues(
                    Canon.order((a as OnlineBook).code),
                    Canon.order((b as OnlineBook).code)
                )

                // Unlike branch 1, older files come first here.
                7 -> compareValues(
                    (a as File).lastModified(),
                    (b as File).lastModified()
                )

                else -> compareValues(
                    (b as Pair<*, *>).second as Comparable<Any>?,
                    (a as Pair<*, *>).second as Comparable<Any>?
                )
            }
        }
    }


	/**
	 * Stateless helpers for fetching, unpacking and indexing USFM, kept apart from any instance
	 * state.
	 */
	companion object {
		/** Word attributes (Strong's numbers and the like) before a `\w*`, stripped on unzip. */
		val STRONGS = Regex("\\|[^\\\\|\\n]*?(\\\\\\+?w\\*)")

		/** Page parts that aren't text: head, navigation lists, scripts and styles. */
		val NOT_WORDS = Regex(
        """<head.*?</head>|<ul class=.tnav.*?</ul>|<script.*?</script>|<style.*?</style>""",
			setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE),
			)

		/** Any HTML tag. */
		val TAG = Regex("<[^>]+>")

		/** Book codes that aren't scripture: front and back matter, glossaries and the like; left out of the index. */
		val SKIP = setOf("FRT", "BAK", "OTH", "INT", "CNC", "GLO", "TDX", "NDX", "XXA", "XXB", "XXC", "XXD", "XXE", "XXF", "XXG")

		/** Saves [url] to [into], reporting progress in steps of ten percent. */
		private fun download(url: String, into: File, progress: (Int) -> Unit) {
			// A 30 second connect timeout and a 60 second read timeout. A read stall raises
			// SocketTimeoutException, which is turned into the too-slow message below.
			val connection = URL(url).openConnection() as HttpURLConnection
			connection.connectTimeout = 30_000
			connection.readTimeout = 60_000
			try {
				// A non-2xx status becomes a plain IOException carrying the code. None of the
				// catches below matches it, so it passes through unchanged.
				if (connection.responseCode !in 200..299)
					throw IOException(of(R.string.bibles_ebible_answered, connection.responseCode))
				val total = connection.contentLengthLong
				var done = 0L
				var said = -1
				connection.inputStream.use { input ->
					val output = FileOutputStream(into)
					output.use {
						val buffer = ByteArray(64 * 1024)
						while (true) {
							val size = input.read(buffer)
							if (size < 0) break
							output.write(buffer, 0, size)
							done += size
							if (total > 0) {
								// Rounds down to a multiple of ten. For example, 347 of 1000 bytes
								// gives 34, then 30. Progress is reported only when that step
								// changes, and never when the server sends no length.
								val now = (done * 100 / total).toInt() / 10 * 10
								if (now != said) {
									progress(now)
									said = now
								}
							}
						}
					}
				}
			} catch (_: UnknownHostException) {
				// Each network failure is rethrown as an IOException whose message is a readable
				// app string, so callers handle a single type.
				throw IOException(of(R.string.common_no_internet))
			} catch (_: SocketTimeoutException) {
				throw IOException(of(R.string.bibles_ebible_too_slow))
			} catch (_: SocketException) {
				throw IOException(of(R.string.bibles_connection_dropped))
			} catch (_: ProtocolException) {
				throw IOException(of(R.string.bibles_connection_dropped))
			} catch (_: SSLException) {
				throw IOException(of(R.string.bibles_connection_dropped))
			} finally {
				// Runs on success and on every failure.
				connection.disconnect()
			}
		}

		/** Parses the USFM books in [into] into verses.tsv and books.tsv. */
		internal fun index(into: File) {
			// Sorted by file name, so books.tsv lists books in file order. A folder that can't be
			// listed yields no books.
			val books = into.listFiles { file: File ->
				file.name.endsWith(".usfm", ignoreCase = true) || file.name.endsWith(".sfm", ignoreCase = true)
			}?.sortedBy { it.name } ?: emptyList()
			val found = mutableListOf<BookInfo>()
			val verses = File(into, "verses.tsv")
			verses.bufferedWriter().use { writer ->
				for (file in books) {
					// The fallback code is the three characters after the first three of the file
					// name; for 02-GENxyz.usfm that is GEN. A file that fails to parse is skipped,
					// not fatal.
					val parsed = runCatching { Usfm.parse(file.readText(), file.name.drop(3).take(3)) }.getOrNull()
					if (parsed == null || parsed.chapters.isEmpty() || parsed.code in SKIP) continue
					found += BookInfo(parsed.code, parsed.name, parsed.longName, parsed.chapters.maxOf { it.number }, file.name)
					for (chapter in parsed.chapters)
						for ((number, text) in chapter.verses)
							// Tabs and newlines in the verse text become spaces, so each verse
							// stays one row of exactly four columns: code, chapter, verse, text.
							writer.append(parsed.code).append('\t').append(chapter.number.toString()).append('\t')
								.append(number.toString()).append('\t')
								.append(text.replace('\t', ' ').replace('\n', ' ')).append('\n')
				}
			}
			// Throwing when nothing was found leaves no books.tsv, so scan never counts the folder
			// as installed.
			if (found.isNotEmpty()) File(into, "books.tsv").writeText(
				found.joinToString("\n") { "${it.code}\t${it.name}\t${it.longName}\t${it.chapters}\t${it.file}" })
			else throw IOException(of(R.string.bibles_no_books_found))
		}

		/** Unpacks the USFM books and copr.htm of a zip into [into]; notes are stripped unless [keepNotes]. */
		@JvmStatic
		fun unzip(input: InputStream, into: File, keepNotes: Boolean) {
			ZipInputStream(input.buffered()).use { zip ->
				while (true) {
					val entry = zip.nextEntry ?: break
					// Zip paths are flattened to the bare file name, so every book lands directly
					// in into.
					val name = entry.name.substringAfterLast('/')
					if (entry.isDirectory) continue
					if (!(name.endsWith(".usfm", ignoreCase = true) || name.endsWith(".sfm", ignoreCase = true) || name == "copr.htm")) continue
					if (name == "copr.htm") {
						// copr.htm is copied byte for byte, without the regex work done on books.
						FileOutputStream(File(into, name)).use { zip.copyTo(it) }
					} else {
						// Keeps only the closing word marker. For example, |strong="G5485"\w*
						// becomes \w*.
						var text = STRONGS.replace(String(zip.readBytes(), Charsets.UTF_8), "\$1")
						if (!keepNotes) text = withoutNotes(text)
						File(into, name).writeText(text)
					}
				}
			}
		}
	}

	/** Sets or, with null, clears the busy line for [code]. */
	private fun status(code: String, text: String?) {
		// Atomic update, so parallel jobs on different codes don't lose each other's lines.
		busy.update { if (text == null) it - code else it + (code to text) }
	}

	/** Unpacks the translation [code] bundled with the app into [into]. */
	private fun unpackBundled(code: String, into: File) {
		// Notes are stripped only for engnet; every other bundled code keeps them.
		ByteArrayInputStream(assets("bibles/$code.zip")).use { unzip(it, into, code != "engnet") }
	}

	/** Installs translation [code] unless it's already there. */
	suspend fun install(code: String) {
		lock.withLock {
			// Checked under the lock, so two concurrent calls for one code install it once.
			if (code in installed.value) return@withLock
			withContext(Dispatchers.IO) {
				// Built in a staging folder, so a failed install leaves nothing behind.
				val staging = File(root, "$code.download")
				staging.deleteRecursively()
				staging.mkdirs()
				try {
					// Codes not marked bundled in the catalog, including codes absent from it, are
					// downloaded.
					if (translation(code)?.bundled == true) {
						status(code, of(R.string.bibles_unpacking))
						unpackBundled(code, staging)
					} else {
						status(code, of(R.string.bibles_downloading))
						val zip = File(root, "$code.zip")
						try {
							// The zip is deleted in the finally, whether the download or the unzip
							// fails.
							download(outsideUrl("https://ebible.org/Scriptures/${code}_usfm.zip"), zip) {
								status(code, of(R.string.bibles_downloading_percent, it))
							}
							status(code, of(R.string.bibles_unpacking))
							zip.inputStream().use { unzip(it, staging, keepNotes = code != "engnet") }
						} finally {
							zip.delete()
						}
					}
					status(code, of(R.string.bibles_indexing))
					index(staging)
					// After a successful rename nothing is left at the staging path, so the
					// finally's delete only cleans up after a failure; a failed one is reported.
					if (!staging.renameTo(File(root, code))) throw IOException(of(R.string.bibles_couldnt_save))
				} finally {
					staging.deleteRecursively()
					status(code, null)
				}
				// Skipped when anything above throws, so the installed set changes only on
				// success.
				installed.value = scan()
			}
		}
	}

	/** Adds or replaces an online translation in the list. */
	fun addOnline(t: OnlineTranslation) {
		// Drops any cached Bible, so the next bible call builds one from the new entry.
		synchronized(open) { open.remove(t.id) }
		synchronized(onlineList) {
			// Removes any entry with the same id and appends the new one at the end. The flow and
			// the file are written under one lock.
			val list = onlineList.active.value.filter { it.id != t.id } + t
			onlineList.active.value = list
			onlineList.write(list)
		}
		installed.value = scan()
	}

	/** Opens the installed translation [code], or null when it isn't installed. */
	fun bible(code: String): Bible? {
		// Also covers an online entry removed while a caller still holds its id.
		if (code !in installed.value) return null
		synchronized(open) {
			return open.getOrPut(code) {
				val online = onlineList.active.value.find { it.id == code }
				if (online == null) {
					// Only the catalog entry whose code is heb gets the Hebrew book names;
					// everything else uses the default names.
					val names = if (translation(code)?.code == "heb") Canon.HEBREW_NAMES else null
					LocalBible(code, File(root, code), names)
				} else {
					val source = when (online.service) {
						Service.ESV -> EsvSource(esvCode)
						Service.API -> ApiSource(online.remote, apiCode)
					}
					// API.Bible text is kept on disk; the rest in a small keep.
					val keep = when (online.service) {
						Service.API ->
							DiskKeep(File(onlineDir, online.id))
						else -> SmallKeep(File(onlineDir, online.id))
					}
					OnlineBible(online, source, keep)
				}
			}
		}
	}

	/** Imports the reader's own file as a new translation. */
	suspend fun importFile(
		source: File,
		name: String,
		progress: (Int) -> Unit,
		): Translation =
		lock.withLock {
			withContext(Dispatchers.IO) {
				progress(0)
				// A database file the system can't open counts as unreadable.
				val translation = importFileWork(this@Bibles, source, name) { runCatching { SqliteTables(it) }.getOrNull() }
				progress(100)
				translation
			}
		}

	/** Starts keeping online translation [id] offline as [want], replacing a job already running for it. */
	fun keepOffline(scope: CoroutineScope, id: String, want: Kept, resume: Boolean) {
		// Only online Bibles kept on disk can be kept. For anything else the call returns without
		// doing anything.
		val bible = (bible(id) as? OnlineBible)?.takeIf { it.keep is DiskKeep } ?: return
		synchronized(keepJobs) {
			// Cancels and replaces under one lock, so at most one job per id is recorded.
			keepJobs.remove(id)?.cancel()
			keepJobs[id] = scope.launch {
				KeepOfflineJob(this@Bibles, bible, id, want, onlyIfDue = resume)()
			}
		}
	}

	/** How much of online translation [id] is kept offline, or null when it can't be kept. */
	fun kept(id: String): Keeping? {
		// Live state from a running or finished job wins over asking the keep again.
		keeping.value[id]?.let { return it }
		if (onlineList.active.value.none { it.id == id }) return null
		return (bible(id) as? OnlineBible)?.takeIf { it.keep is DiskKeep }?.keeping()
	}

	/** [language] in the app's language, when it isn't English and a name is known. */
	fun languageName(language: String): String {
		val locale = resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
		if (locale.language == "en") return language
		val code = languageCodes[language] ?: return language
		// Uses the short code when one is mapped. A failure gives an empty name, which falls back
		// below.
		val name = runCatching { Locale(shortCodes[code] ?: code).getDisplayLanguage(locale) }.getOrDefault("")
		// Also falls back when Locale only echoes the code back, meaning it has no name for it.
		if (name.isBlank() || name.equals(code, ignoreCase = true) || name.equals(shortCodes[code], ignoreCase = true)) return language
		return name.replaceFirstChar { it.titlecase(locale) }
	}

	/** Reads the reader's own translations from their folders. */
	fun readOwn(): List<Translation> {
		// Returns empty when root can't be listed.
		val files = root.listFiles() ?: return emptyList()
		fun count(codes: List<String>, testament: Canon.Testament) =
			codes.count { Canon.book(it)?.testament == testament }
		// A folder must carry both books.tsv and a readable own.json. A folder with an unreadable
		// own.json is dropped from the list.
		return files.filter { it.name.startsWith("own-") && File(it, "books.tsv").exists() }
			.mapNotNull { folder ->
				val own = runCatching { json.decodeFromString(Own.serializer(), File(folder, "own.json").readText()) }.getOrNull()
					?: return@mapNotNull null
				// Books are counted per testament from books.tsv's first column. Codes Canon
				// doesn't know are counted in none.
				val codes = runCatching { File(folder, "books.tsv").readLines().map { it.substringBefore('\t') } }
					.getOrDefault(emptyList())
				Translation(
					folder.name,
					own.abbr,
					own.name,
					of(R.string.bibles_own_file),
					if (own.file.isNotEmpty()) of(R.string.bibles_own_file_named, own.file) else of(R.string.bibles_own_file),
					count(codes, Canon.Testament.Old),
					count(codes, Canon.Testament.New),
					count(codes, Canon.Testament.Deutero),
				)
			}
			.sortedBy { it.name }
	}

	/** Book, chapter and verse count of every chapter of the installed eng-kjv2006, in canon order; null when it isn't all there. */
	@Suppress("UNCHECKED_CAST")
	fun kjvStructure(): List<Triple<String, Int, Int>>? = BibleTables(this, 1)() as List<Triple<String, Int, Int>>?

	/** Removes translation [id] with everything kept of it. */
	fun remove(id: String) {
		// Stops the job first, so it can't write progress for an id that is being removed.
		stopKeeping(id)
		val bible = synchronized(open) { open.remove(id) }
		if (onlineList.active.value.any { it.id == id }) {
			(bible as? OnlineBible)?.keep?.clear()
			// The keep is cleared through the cached Bible, when one was open, and the whole
			// folder is then deleted.
			File(onlineDir, id).deleteRecursively()
			synchronized(onlineList) {
				val list = onlineList.active.value.filter { it.id != id }
				onlineList.active.value = list
				onlineList.write(list)
			}
		} else {
			File(root, id).deleteRecursively()
		}
		// Only own translations appear in own, so only their removal rereads it.
		if (id.startsWith("own-")) own.value = readOwn()
		installed.value = scan()
	}

	/** Renames one of the reader's own translations; blank values keep the old ones. */
	fun renameOwn(id: String, name: String, abbr: String) {
		val file = File(File(root, id), "own.json")
		val own = runCatching { json.decodeFromString(Own.serializer(), file.readText()) }.getOrNull() ?: return
		// Collapsed, trimmed and capped at 60 characters. A blank result keeps the old name; the
		// abbreviation works the same way with a cap of 6.
		val newName = collapse(name).trim().take(60).ifEmpty { own.name }
		val newAbbr = collapse(abbr).trim().take(6).ifEmpty { own.abbr }
		// A failed write is ignored, and own is reread either way.
		runCatching { file.writeText(json.encodeToString(Own.serializer(), own.copy(name = newName, abbr = newAbbr))) }
		this.own.value = readOwn()
	}

	/** Ids of the local translations with a books.tsv, and of the online ones. */
	fun scan(): Set<String> {
		// Any folder under root with a books.tsv counts, whatever its name.
		val local = root.listFiles()?.filter { File(it, "books.tsv").exists() }?.map { it.name }?.toSet() ?: emptySet()
		return local + onlineList.active.value.map { it.id }
	}

	/** Stops keeping [id] offline. */
	fun stopKeeping(id: String) {
		synchronized(keepJobs) { keepJobs.remove(id)?.cancel() }
		// Clearing the state makes kept ask the keep again.
		keeping.update { it - id }
	}

	/** Restarts keeping for every online translation that wants it and has no job running. */
	fun tendKept(scope: CoroutineScope) {
		for (online in onlineList.active.value) {
			// Only online translations kept on disk are tended.
			val bible = (bible(online.id) as? OnlineBible)?.takeIf { it.keep is DiskKeep } ?: continue
			val want = bible.keeping().want
			// Kept.None means the reader never asked to keep this one.
			if (want == Kept.None) continue
			val running = synchronized(keepJobs) { keepJobs[online.id]?.isActive == true }
			// Passes resume as true, so the job continues from what is already kept.
			if (!running) keepOffline(scope, online.id, want, true)
		}
	}

	/** The translation [id] from the catalog, the reader's own or the online list. */
	fun translation(id: String): Translation? {
		// Lookup order is catalog, then own, then online, so an id found earlier shadows the same
		// id found later.
		catalog.find { it.id == id }?.let { return it }
		own.value.find { it.id == id }?.let { return it }
		val online = onlineList.active.value.find { it.id == id } ?: return null
		val old = online.books.count { Canon.book(it.code)?.testament == Canon.Testament.Old }
		// An empty book list means the whole Protestant canon.
		val ot = if (online.books.isEmpty()) 39 else old
		val new = online.books.count { Canon.book(it.code)?.testament == Canon.Testament.New }
		val nt = if (online.books.isEmpty()) 27 else new
		val label = when (online.service) {
			// ESV entries always show ESV. API.Bible entries show their own abbreviation.
			Service.ESV -> "(ESV) \u00b7 esv.org"
			Service.API -> "(${online.abbr}) \u00b7 API.Bible"
		}
		// Online translations are always labelled English.
		return Translation(
			online.id, online.abbr, online.name, "English", online.copyright, ot, nt,
			credit = label,
			online = online.service,
		)
	}
}
