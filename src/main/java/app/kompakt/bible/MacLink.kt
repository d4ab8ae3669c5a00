/*
 * Serves JSON answers and MP3 recordings to a Mac over adb through a content provider, and accepts
 * moves of the reading place through call. Every entry point runs checkCaller first, so only the
 * shell or root uid gets an answer. App state is read through snapshot and onMain, which hop to
 * the main thread with a five second limit, and place merges the settings' chapter, the Mac's last
 * saved moment in the "maclink" preferences and the live player into one Place. library and item
 * build chapter summaries from that Place, recording downloads and caches chapter MP3s, and
 * progress writes a new place back into the settings, the preferences and, when it is paused and
 * free, the player.
 */
package app.kompakt.bible

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.media3.common.Player
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.audio.Audio.State
import app.kompakt.bible.audio.Mp3
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Plan
import app.kompakt.bible.data.PlanProgress
import app.kompakt.bible.data.Settings
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.max
import kotlinx.coroutines.flow.MutableStateFlow

// A content provider that a Mac reads over the USB cable (adb): the app's info,
// a library of chapters, one chapter's details, its recording, and, through
// `call`, moves of the reading place.
class MacLink : ContentProvider() {
  /**
   * Every use unwraps it with !!, so a call made before the provider has a context throws.
   */
  private val context_: Context? get() = context

  // The reader's settings, the audio player's state and position, and the active plans.
  private class Now(val settings: Settings.Values, val audio: Audio.State?, val audioMs: Long, val heardAt: Long, val plans: List<PlanProgress>)
  // Where the reader is: a chapter, a moment in it, when it was set, and whether it is playing.
  private class Place(val ch: Ch, val ms: Long, val at: Long, val playing: Boolean)
  // The place last moved to from the Mac, as kept in the "maclink" preferences.
  private class MacPlace(val book: String, val chapter: Int, val verse: Int, val ms: Long, val at: Long)

  /**
   * Reads live values without switching threads, so callers run it inside onMain. The player
   * position is read only for an active non-ESV state; otherwise it is 0, and place takes the
   * moment from verse timings instead.
   */
  private fun now(): Now {
    val audio = BibleApp.audio
    val r = audio.state.value.takeIf { it.active }
    return Now(BibleApp.settings.values.value, r, if (r != null && !r.esv) audio.player.currentPosition else 0L, audio.heardAt, BibleApp.plans.active.value)
  }

  // Waits for the main thread once, touches the verse timings here, then reads the state on the main thread.
  private fun snapshot(): Now {
    onMain { }
    BibleApp.audio.bsbTimes("GEN", 1)
    return onMain { now() }
  }

  /**
   * Pairs are (verse, start in ms); missing timings give an empty list, so verseMs falls back to 0
   * and item lists no verses.
   */
  private fun Ch.times(): List<Pair<Int, Long>> = BibleApp.audio.bsbTimes(book, chapter) ?: emptyList()

  // The start of a verse in the chapter's recording; verse 1 and below start at 0.
  private fun verseMs(ch: Ch, verse: Int): Long {
    if (verse <= 1) return 0L
    // Takes the first timed verse at or after the one asked for, so a gap rounds forward, and a
    // verse past the last timing gives 0. With timings (1,0), (2,4200), (4,9000), verse 3 gives
    // 9000.
    return ch.times().firstOrNull { it.first >= verse }?.second ?: 0L
  }

  // Read from the recording kept on the phone, if there is one, and remembered.
  private fun durationOf(ch: Ch): Double? =
    durations[ch.id] ?: File(context_!!.cacheDir, "maclink/audio/${ch.id}.mp3").takeIf { it.exists() }?.let { file ->
      runCatching { file.inputStream().use { Mp3.seconds(it) } }.getOrNull()
        ?.let { Math.round(it * 1000) / 1000.0 }
        ?.also { durations[ch.id] = it }
    }

  /**
   * The position is given only for the chapter at the reader's place, in seconds; every other
   * chapter reads as starting at 0. lastPlayedAt is left out when the place has no time.
   */
  private fun summary(ch: Ch, place: Place): JSONObject {
    val here = place.ch.id == ch.id
    return JSONObject()
      .put("title", ch.title)
      .put("subtitle", "Berean Standard Bible, read by Bob Hays")
      .apply { durationOf(ch)?.let { put("duration", it) } }
      .put("position", if (here) place.ms / 1000.0 else 0.0)
      .put("played", false)
      .apply { if (here && place.at > 0) put("lastPlayedAt", place.at) }
      .put("playable", Canon.order(ch.book) < 66)
  }

  /**
   * Groups come in a fixed order, so with the dedup in group the current chapter never reappears
   * under Next chapters or a plan's day.
   */
  private fun library(): JSONObject {
    val now = snapshot()
    val place = place(now)
    val groups = JSONArray()
    val items = JSONObject()
    val seen = HashSet<String>()
    // A chapter is listed only in the first group that has it.
    fun group(title: String, chapters: List<Ch>) {
      // seen.add returns false for an id already listed, which also drops duplicates inside one
      // group.
      val ids = chapters.filter { seen.add(it.id) }
      // A group whose chapters were all listed earlier is left out rather than shown empty.
      if (ids.isEmpty()) return
      groups.put(JSONObject().put("title", title).put("items", JSONArray(ids.map { it.id })))
      for (ch in ids) items.put(ch.id, summary(ch, place))
    }
    group("Where you left off", listOf(place.ch))
    group("Next chapters", following(place.ch, 5))
    for (progress in now.plans) {
      // Plans with an unknown id or no next day are skipped.
      val plan = Plan.byId(progress.id) ?: continue
      val day = progress.next(plan) ?: continue
      // Each reading is inclusive at both ends: from 3 to 5 gives chapters 3, 4 and 5.
      val chapters = plan.day(day).flatMap { reading -> (reading.from..reading.to).map { ch -> Ch(reading.book, ch) } }
      group("${plan.name}, day $day", chapters)
    }
    return JSONObject().put("updatedAt", System.currentTimeMillis()).put("groups", groups).put("items", items)
  }

  /**
   * Built on summary, so title, position and lastPlayedAt match the library entry for the same
   * chapter.
   */
  private fun item(ch: Ch): JSONObject {
    val now = snapshot()
    val place = place(now)
    // Only books up to order 66 have a recording, as one track "0".
    val tracks = JSONArray()
    // The track path is the "audio/<id>/0" URI that openFile serves.
    if (Canon.order(ch.book) < 66) tracks.put(JSONObject().put("path", "audio/${ch.id}/0").put("type", "audio/mpeg").apply { durationOf(ch)?.let { put("duration", it) } })
    return summary(ch, place)
      .put("id", ch.id)
      .put("tracks", tracks)
      .put("speed", Math.round(now.settings.audioSpeed * 100) / 100.0)
      // The verses, listed as chapters of the recording.
      .put("chapters", JSONArray(ch.times().map { (verse, ms) -> JSONObject().put("title", "Verse $verse").put("start", ms / 1000.0) }))
      .put("skips", JSONArray())
      .put("mutes", JSONArray())
  }

  // The chapter's recording in the cache, fetched if missing; the cache keeps
  // this one and the five most recently used others.
  private fun recording(ch: Ch): File {
    val dir = File(context_!!.cacheDir, "maclink/audio").apply { mkdirs() }
    val file = File(dir, "${ch.id}.mp3")
    // One download per chapter at a time.
    val lock = locks.getOrPut(ch.id) { Any() }
    // The existence check sits inside the lock, so a caller that waited on a running download
    // finds the finished file and does not fetch again.
    synchronized(lock) { if (!file.exists()) fetch(Mp3.url(ch.book, ch.chapter), file, ch) }
    // Marking the file as just used keeps it out of the pruning below.
    file.setLastModified(System.currentTimeMillis())
    val now = System.currentTimeMillis()
    // If the directory can't be listed, the file is returned without pruning.
    val all = dir.listFiles() ?: return file
    // Partial downloads older than ten minutes.
    for (torn in all.filter { it.name.endsWith(".part") && now - it.lastModified() > 600_000 }) torn.delete()
    // Sorted newest first, the five most recent other MP3s stay and the rest are deleted, so up to
    // six remain.
    for (stale in all.filter { it.name.endsWith(".mp3") && it != file }.sortedBy { -it.lastModified() }.drop(5)) stale.delete()
    return file
  }

  /**
   * Downloads into a .part file beside the target and renames it only after the length and header
   * checks pass, so the target exists only when complete. Every failure deletes the .part file and
   * surfaces as FileNotFoundException, which openFile passes on.
   */
  private fun fetch(url: String, file: File, ch: Ch) {
    val temp = File(file.path + ".part")
    val c = URL(url).openConnection() as HttpURLConnection
    try {
      c.connectTimeout = 15_000
      c.readTimeout = 30_000
      c.useCaches = false
      c.setRequestProperty("User-Agent", "CompactBible")
      // Ask for the bytes as they are stored, so the length check below holds.
      c.setRequestProperty("Accept-Encoding", "identity")
      val status = c.responseCode
      if (status !in 200..299) throw FileNotFoundException("openbible.com answered $status for ${ch.title}")
      // This is -1 when the server sends no length, which passes the size check and skips the
      // cut-short check below.
      val length = c.contentLengthLong
      // Nothing over 40 MiB is taken.
      if (length > 41_943_040L) throw FileNotFoundException("${ch.title} is too long")
      val copied = c.inputStream.use { input ->
        temp.outputStream().use { out -> input.copyTo(out, 64 * 1024) }
      }
      if (length > 0 && copied != length) throw FileNotFoundException("${ch.title} came cut short ($copied of $length bytes)")
      // An MP3 opens with an ID3 tag or a frame sync.
      val magic = ByteArray(3)
      // A file under three bytes leaves the rest of magic zero, which fails both tests.
      temp.inputStream().use { it.read(magic) }
      // A frame sync is a first byte of 0xFF and the top three bits of the second set.
      val syncs = (magic[0] == 'I'.code.toByte() && magic[1] == 'D'.code.toByte() && magic[2] == '3'.code.toByte())
        || (magic[0].toInt() and 0xff) == 0xFF && (magic[1].toInt() and 0xe0) == 0xe0
      if (!syncs) throw FileNotFoundException("openbible.com didn't send a recording of ${ch.title}")
      if (!temp.renameTo(file)) throw FileNotFoundException("Couldn't keep ${ch.title}")
    } catch (e: FileNotFoundException) {
      temp.delete()
      throw e
    } catch (e: UnknownHostException) {
      temp.delete()
      throw FileNotFoundException("The phone has no internet, so it can't get ${ch.title} from openbible.com")
    } catch (e: IOException) {
      temp.delete()
      throw FileNotFoundException("Couldn't get ${ch.title} from openbible.com (${e.message})")
    } finally {
      // Runs on success and on every failure.
      c.disconnect()
    }
  }

  // Runs on the main thread, waiting up to five seconds when called from another.
  private fun <T> onMain(body: () -> T): T {
    // On the main thread the body runs directly; posting and waiting there would block on itself.
    if (Looper.myLooper() == Looper.getMainLooper()) return body()
    val task = FutureTask(body)
    Handler(Looper.getMainLooper()).post(task)
    return try {
      task.get(5, TimeUnit.SECONDS)
    } catch (e: ExecutionException) {
      // Rethrows what the body threw, so callers see its message.
      throw e.cause ?: e
    } catch (e: TimeoutException) {
      // cancel(false) keeps a body that has not started from running, but lets one already running
      // finish.
      task.cancel(false)
      throw IllegalStateException("The app is busy. Try again.")
    }
  }

  /**
   * Nothing is prepared at creation; all state comes from BibleApp when asked.
   */
  override fun onCreate() = true

  override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
    // This sits outside the try, so a refused caller gets the SecurityException instead of a JSON
    // error.
    checkCaller()
    // Any throw, including unparsable JSON in arg, becomes ok false with its message, so every
    // allowed call gets a Bundle with a "json" string.
    val reply = try {
      when (method) {
        "progress" -> progress(JSONObject(arg ?: "{}"))
        else -> JSONObject().put("ok", false).put("error", "unknown method")
      }
    } catch (t: Throwable) {
      JSONObject().put("ok", false).put("error", t.message ?: "failed")
    }
    return Bundle().apply { putString("json", reply.toString()) }
  }

  // The place the reader has now: the settings' chapter and verse, unless the
  // audio was heard at or after the place was set.
  private fun place(now: Now): Place {
    val settings = now.settings
    val ch = Ch(settings.book, settings.chapter)
    val prefs = context_!!.getSharedPreferences("maclink", 0)
    val saved = prefs.getString("book", null)?.let {
      MacPlace(it, prefs.getInt("chapter", 0), prefs.getInt("verse", 0), prefs.getLong("ms", 0L), prefs.getLong("at", 0L))
    }
    val verse = settings.verse
    // The moment moved to from the Mac counts while the settings still hold that place.
    val ms = saved?.takeIf {
      // Matching at to placeAt ties the saved moment to the move that wrote it; a settings place
      // with any other placeAt drops it for the verse's start.
      it.book == settings.book && it.chapter == settings.chapter && it.verse == verse && it.at == settings.placeAt
    }?.ms ?: verseMs(ch, verse)
    val rest = Place(ch, ms, settings.placeAt, false)
    val audio = now.audio ?: return rest
    // A playing player counts as heard now, a paused one as of heardAt.
    val at = if (audio.playing) System.currentTimeMillis() else now.heardAt
    // A paused player heard before the place was set loses: heardAt 1000 and placeAt 2000 return
    // the settings' place.
    if (!audio.playing && at < settings.placeAt) return rest
    val heard = Ch(audio.book, audio.chapter)
    // For ESV the moment is the start of the current verse; max keeps verse 0 at verse 1, which
    // starts at 0.
    val heardMs = if (audio.esv) verseMs(heard, max(1, audio.verse)) else now.audioMs
    return Place(heard, heardMs, at, audio.playing)
  }

  // Moves the reading place to the one the Mac sends, only forward in time and
  // never under a chapter that is playing. A played chapter moves on to the next.
  private fun progress(body: JSONObject): JSONObject {
    // The id must match the form chapter accepts, such as "GEN-1".
    val ch = chapter(body.optString("id")) ?: return JSONObject().put("ok", false).put("error", "unknown id")
    val at = body.optLong("at", 0)
    val played = body.optBoolean("played", false)
    // NaN or negative positions become 0.
    val position = body.optDouble("position", 0.0).let { if (it.isNaN() || it < 0) 0.0 else it }
    // 12.3456 s becomes 12345 ms, since toLong drops the fraction.
    val ms = (position * 1000).toLong()
    snapshot()
    // At the very last chapter following returns nothing, so the target stays the played chapter.
    val next = if (played) following(ch, 1).firstOrNull() else null
    val target = next ?: ch
    // The last verse that starts by the position, with 150 ms to spare.
    val verse = when {
      next != null -> 1
      // With timings (1,0), (2,4200), (3,9000) and position 4.1 s, 4100 + 150 = 4250 reaches 4200,
      // so verse 2.
      !played -> max(1, ch.times().lastOrNull { (_, start) -> start <= ms + 150 }?.first ?: 1)
      else -> ch.times().lastOrNull()?.first ?: 1
    }
    // The moment is kept only for the same chapter; a move to the next one starts at 0.
    val targetMs = if (next == null) ms else 0L
    return onMain {
      // Re-read on the main thread, so the checks below see the same state the update changes.
      val place = place(now())
      val heard = place.ch.id == ch.id
      fun refused(error: String): JSONObject {
        val reply = JSONObject().put("ok", false).put("error", error)
          .put("position", if (heard) place.ms / 1000.0 else 0.0).put("played", false)
        if (heard && place.at > 0) reply.put("lastPlayedAt", place.at)
        return reply
      }
      // A chapter playing now is never moved; playing elsewhere, or an at no newer than the
      // place's time, is refused as older, so repeating a move is refused.
      if (place.playing && heard) refused("playing")
      else if (place.playing || at <= place.at) refused("older")
      else {
        // placeAt takes the Mac's at, the value place later compares with the saved at.
        BibleApp.settings.update { it.copy(book = target.book, chapter = target.chapter, verse = verse, placeAt = at) }
        // apply updates the preferences in memory at once, so the next place call already sees
        // this moment.
        context_!!.getSharedPreferences("maclink", 0).edit()
          .putString("book", target.book).putInt("chapter", target.chapter)
          .putInt("verse", verse).putLong("ms", targetMs).putLong("at", at).apply()
        // A paused player that is free follows the new place.
        val audio = BibleApp.audio
        val state = audio.state.value
        // Only an active, paused player that is not held and a book with audio are touched;
        // otherwise only the place moves.
        if (state.active && !state.playing && !audio.holding && Audio.hasAudio(target.book)) {
          audio.loader?.cancel()
          // heardAt equals the new placeAt, so place's at < placeAt test fails and the player
          // counts as the place.
          audio.heardAt = at
          // A seek is enough only when the player already holds this chapter without error and is
          // not idle.
          val intact = state.book == target.book && state.chapter == target.chapter
            && state.error == null && audio.player.playbackState != Player.STATE_IDLE
          if (state.esv) {
            // The first ESV timing at or after the verse; a missing timing forces a reset.
            val time = audio.esvTimes["${target.book} ${target.chapter}"]?.firstOrNull { (n, _) -> n >= verse }?.second
            if (intact && time != null) {
              audio.player.seekTo(time)
              audio.state.value = state.copy(verse = audio.verseAt(time))
            } else {
              // Resets the player and state to the target chapter, keeping the sleep timer fields.
              audio.listener?.takeIf { it.isActive }?.cancel()
              audio.player.stop()
              audio.player.clearMediaItems()
              audio.state.value = State(target.book, target.chapter, verse = verse, sleepAt = state.sleepAt, sleepChapter = state.sleepChapter, esv = true)
            }
          } else {
            if (intact) {
              audio.player.seekTo(targetMs)
            } else {
              // The state is replaced before start, keeping the sleep timer fields.
              audio.state.value = State(target.book, target.chapter, sleepAt = state.sleepAt, sleepChapter = state.sleepChapter)
              // Without resources the artist comes from Words.English.
              val artist = resources?.getString(R.string.listen_artist_bsb)
                ?: Words.English.format(Words.English.strings[Words.English.names[R.string.listen_artist_bsb]] ?: "")
              // Starts at targetMs with the player's current speed.
              audio.start(Mp3.url(target.book, target.chapter), "${Canon.name(target.book)} ${target.chapter}", artist, audio.player.playbackParameters.speed, true, targetMs, false, false)
            }
            // The verse follows targetMs and any old error is cleared.
            audio.state.value = audio.state.value.copy(verse = audio.verseAt(targetMs), error = null)
          }
        }
        // Reached only on an accepted move, after every write.
        moves.value += 1
        // The reply echoes the Mac's position and played, not the target chapter's.
        JSONObject().put("ok", true).put("position", position).put("played", played).put("lastPlayedAt", at)
      }
    }
  }

  // Written to a temporary file that is opened and then deleted.
  private fun json(body: JSONObject): ParcelFileDescriptor {
    val dir = File(context_!!.cacheDir, "maclink").apply { mkdirs() }
    val file = File.createTempFile("answer", ".json", dir)
    file.writeText(body.toString())
    // Deleting after opening leaves the descriptor readable while no file stays in the cache.
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).also { file.delete() }
  }

  /**
   * Paths are info, library, item/<id> and audio/<id>/0.
   */
  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
    checkCaller()
    if (mode != "r") throw SecurityException("Read only")
    val segments = uri.pathSegments
    val id = segments.getOrNull(1)
    return try {
    when (segments.firstOrNull()) {
      "info" -> json(info())
      "library" -> json(library())
      "item" -> json(item(chapter(id) ?: throw FileNotFoundException("No chapter $id")))
      "audio" -> {
        val ch = chapter(id)?.takeIf { Canon.order(it.book) < 66 }
          ?: throw FileNotFoundException("No recording of $id")
        // Only the single track 0 exists, as item lists it.
        if (segments.size != 3 || segments[2] != "0") throw FileNotFoundException("A chapter has one track, 0")
        ParcelFileDescriptor.open(recording(ch), ParcelFileDescriptor.MODE_READ_ONLY)
      }
      else -> throw FileNotFoundException("Unknown: ${uri.path}")
    }
    } catch (e: FileNotFoundException) {
      throw e
    } catch (e: SecurityException) {
      throw e
    } catch (e: Exception) {
      // Any other failure, such as onMain's timeout, becomes FileNotFoundException with the same
      // message.
      throw FileNotFoundException(e.message ?: e.toString())
    }
  }

  /**
   * The version is empty when the package lookup fails.
   */
  private fun info() = JSONObject()
    .put("protocol", 1)
    .put("app", "CompactBible")
    .put("package", context_!!.packageName)
    .put("version", runCatching { @Suppress("DEPRECATION") context_!!.packageManager.getPackageInfo(context_!!.packageName, 0).versionName }.getOrNull().orEmpty())
    .put("kind", "bible")

  /**
   * Answers the same path names openFile serves.
   */
  override fun getType(uri: Uri): String? {
    checkCaller()
    return when (uri.pathSegments.firstOrNull()) {
      "audio" -> "audio/mpeg"
      "library", "item", "info" -> "application/json"
      else -> null
    }
  }

  // Nothing here is queried or written; these only check the caller.
  override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? { checkCaller(); return null }
  override fun insert(uri: Uri, values: ContentValues?): Uri? { checkCaller(); return null }
  override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int { checkCaller(); return 0 }
  override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int { checkCaller(); return 0 }

  /**
   * id has the form the ID pattern parses, such as "GEN-1".
   */
  class Ch(val book: String, val chapter: Int) {
    val id get() = "$book-$chapter"
    val title get() = "${Canon.single(Canon.name(book), book)} $chapter"
  }

  companion object {
    /**
     * A three-character code, a dash and one to three digits: "GEN-1" matches, "GEN-1000" does
     * not; the chapter range is checked in chapter.
     */
    private val ID = Regex("""^([1-3A-Z][A-Z0-9]{2})-(\d{1,3})$""")
    private val locks = ConcurrentHashMap<String, Any>()
    /**
     * Seconds rounded to thousandths, kept per chapter id for the life of the process.
     */
    private val durations = ConcurrentHashMap<String, Double>()
    // Counts the moves made from the Mac.
    val moves = MutableStateFlow(0)

    private fun chapter(id: String?): Ch? {
      val match = ID.matchEntire(id ?: return null) ?: return null
      val book = Canon.book(match.groupValues[1]) ?: return null
      val n = match.groupValues[2].toInt()
      // Chapters outside 1..book.chapters, such as 0, give null.
      return Ch(book.code, n).takeIf { n in 1..book.chapters }
    }

    // Up to n chapters after the given one, across books, ending with the last book.
    private fun following(of: Ch, n: Int): List<Ch> {
      val out = ArrayList<Ch>()
      // An unknown book gives an empty list.
      var book = Canon.book(of.book) ?: return out
      var chapter = of.chapter
      while (out.size < n) {
        if (chapter < book.chapters) chapter++ else {
          val next = Canon.order(book.code)
          // The walk stops once the current book's order reaches 65; Canon.books is indexed by
          // order, so the next book is at order + 1.
          if (next >= 65) break
          book = Canon.books[next + 1]
          chapter = 1
        }
        // From the last chapter of the book at order 10 with n = 2, this adds chapters 1 and 2 of
        // the book at order 11.
        out.add(Ch(book.code, chapter))
      }
      return out
    }

    private fun checkCaller() {
      // 2000 is the adb shell's uid, 0 is root.
      val uid = Binder.getCallingUid()
      // Any other uid is refused.
      if (uid != 2000 && uid != 0) throw SecurityException("CompactBible's Mac link only answers the USB cable")
    }
  }
}
