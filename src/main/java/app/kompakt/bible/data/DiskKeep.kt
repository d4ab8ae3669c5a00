package app.kompakt.bible.data

import java.io.File
import kotlinx.serialization.json.Json

/** Writes fetched chapters to app files — one per chapter, finished files only (the `.part` + rename discipline). */
internal class DiskKeep(private val dir: File) : Keep {
  /** Recently used chapters in memory, mirroring the files; the least recently used goes once more than six are held. */
  private val recent = object : LinkedHashMap<String, Chapter>(8, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Chapter>?) = size > 6
  }
  private val stateFile = File(dir, STATE)
  private val json = Json { ignoreUnknownKeys = true }

  /** Which plan is kept and when it was last checked; a fresh state if the file is missing or unreadable. */
  @Volatile var state = try { json.decodeFromString(KeptState.serializer(), stateFile.readText()) } catch (_: Throwable) { KeptState() }

  fun held(): Set<String> {
    val files = dir.listFiles { f -> f.name != STATE && !f.name.endsWith(".part") } ?: return emptySet()
    val subscribed = state.want != Kept.None && now() - state.checked <= MONTH
    return files.filter { subscribed || fresh(it) }.map { it.name.removeSuffix("") }.toSet()
  }

  /** Without a plan a file lasts [DAYS]; with one, a month past the later of its write and the last check. */
  fun fresh(file: File) = if (state.want == Kept.None) now() - file.lastModified() <= DAYS * DAY
    else now() - maxOf(state.checked, file.lastModified()) <= MONTH

  override fun get(code: String, chapter: Int): Chapter? {
    val name = "${code}.${chapter}"
    val file = File(dir, name)
    if (!file.exists()) { synchronized(recent) { recent.remove(name) }; return null }
    // Stale chapters are deleted rather than served.
    if (!fresh(file)) { file.delete(); synchronized(recent) { recent.remove(name) }; return null }
    synchronized(recent) { recent[name] }?.let { return it }
    // A file that can't be read counts as missing.
    return (try { file.readText() } catch (_: Throwable) { null })?.let { parseChapter(it, code, chapter) }
      ?.also { c -> synchronized(recent) { recent[name] = c } }
  }

  override fun put(code: String, chapter: Int, data: Chapter, raw: String) {
    val name = "${code}.${chapter}"
    synchronized(recent) { recent[name] = data }
    // The chapter is in memory; a failed write is ignored.
    try {
      dir.mkdirs()
      val part = File(dir, "${code}.${chapter}${PART}")
      part.writeText(raw)
      // Only a completed rename makes a finished file; otherwise discard the crumb.
      if (!part.renameTo(File(dir, "${code}.${chapter}"))) part.delete()
    } catch (_: Throwable) { }
  }

  /** Drops the chapters in memory, the state and every file. */
  override fun clear() {
    synchronized(recent) { recent.clear() }
    state = KeptState()
    dir.deleteRecursively()
  }

  /** Forget every chapter but not [state]. */
  fun clearChapters() {
    synchronized(recent) { recent.clear() }
    dir.listFiles { f -> f.name != STATE }?.forEach { it.delete() }
  }

  /** Takes [s] as the state and writes it through a `.part` file. */
  fun save(s: KeptState) {
    state = s
    try {
      dir.mkdirs()
      val part = File(dir, "kept${PART}")
      part.writeText(json.encodeToString(KeptState.serializer(), s))
      if (!part.renameTo(stateFile)) part.delete()
    } catch (_: Throwable) { }
  }

  private companion object { const val STATE = "kept.json"; const val PART = ".part"; const val DAYS = 14; const val DAY = 86_400_000L; const val MONTH = 30L * DAY; val now: () -> Long = { System.currentTimeMillis() } }
}
