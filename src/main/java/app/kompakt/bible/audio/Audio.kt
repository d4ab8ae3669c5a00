/*
 * Chapter audio: the BSB recording from openbible.com, or the ESV recording for a reader with an ESV
 * code. One ExoPlayer runs on the main thread; state mirrors it for the screens, with the verse heard
 * taken from the chapter's verse times (bsbTimes for the BSB, esvTimes for the ESV). It also moves
 * between chapters, goes on to the next one at the end and keeps the sleep timer.
 */
package app.kompakt.bible.audio

import android.content.Intent
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Chapter
import app.kompakt.bible.data.EsvSource
import app.kompakt.bible.data.Online
import app.kompakt.bible.of
import java.io.FileNotFoundException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class Audio(private val app: BibleApp) {
    /**
     * What plays: the chapter and the verse heard, whether the player plays, loads or holds a chapter at
     * all (active), a notice, the player's error code, and the sleep timer: the moment it ends (sleepAt)
     * or at the end of the chapter (sleepChapter). restarts counts the times the chapter started over.
     */
    data class State(
        val book: String = "",
        val chapter: Int = 0,
        val verse: Int = 0,
        val playing: Boolean = false,
        val loading: Boolean = false,
        val active: Boolean = false,
        val message: String? = null,
        val error: Int? = null,
        val esv: Boolean = false,
        val sleepAt: Long? = null,
        val sleepChapter: Boolean = false,
        val restarts: Int = 0,
    )

    val state = MutableStateFlow(State())
    // Main, because the player may only be touched on its own thread.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val player: ExoPlayer = ExoPlayer.Builder(app).setLooper(Looper.getMainLooper()).build()
    // ESV verse start times (verse, ms) by "BOOK chapter", worked out as chapters play.
    val esvTimes = ConcurrentHashMap<String, List<Pair<Int, Long>>>()
    // BSB verse start times by "BOOK chapter", read once from the app's assets.
    val times: Map<String, List<Pair<Int, Long>>> by lazy {
        app.assets.open("bsb-times.tsv").bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() && !it.startsWith("#") }.associate { line ->
                val (book, chapter, starts) = line.split('\t')
                "$book $chapter" to starts.trim().split(' ').mapIndexed { i, ms -> i + 1 to ms.toLong() }
            }
        }
    }
    var holding = false
    var heardAt = 0L
    var ticker: Job? = null
    var listener: Job? = null
    var loader: Job? = null
    var sleeper: Job? = null
    private val urls = ConcurrentHashMap<String, String>()

    init {
        player.addListener(PlayerListener(this))
    }

    fun bsbTimes(book: String, chapter: Int): List<Pair<Int, Long>>? = times["$book $chapter"]

    suspend fun esvTimesFor(book: String, chapter: Int): List<Pair<Int, Long>>? =
        esvTimes["$book $chapter"] ?: syncEsvVerseTimes(book, chapter, "$book $chapter")

    /** The address of the chapter's ESV recording, asked of the ESV service once per chapter. Blocks. */
    fun esvUrl(book: String, chapter: Int): String =
        urls.getOrPut("$book $chapter") { EsvSource { BibleApp.settings.esvCode }.audio(book, chapter) }

    /** The verse heard at [ms] into the chapter playing: the last whose start has passed (the first before any has), 0 with no times. */
    fun verseAt(ms: Long): Int {
        val s = state.value
        val starts = (if (s.esv) esvTimes else times)["${s.book} ${s.chapter}"] ?: return 0
        return starts.lastOrNull { it.second <= ms }?.first ?: starts.firstOrNull()?.first ?: 0
    }

    /** Plays [book] [chapter] from [verse]: the ESV recording when the ESV is read with a code, else the BSB. */
    fun play(book: String, chapter: Int, verse: Int, speed: Float) {
        loader?.cancel()
        listener?.cancel()
        holding = false
        player.stop()
        val esv = BibleApp.settings.values.value.translation == Online.ESV.id && BibleApp.settings.esvCode.isNotBlank()
        val s = state.value
        state.value = State(book, chapter, verse, loading = true, active = true, esv = esv,
            sleepAt = s.sleepAt, sleepChapter = s.sleepChapter, restarts = s.restarts)
        val title = "${Canon.name(book)} $chapter"
        if (esv) loader = scope.launch {
            playEsv(this@Audio, verse, title, speed, book, chapter)
            if (!holding) place(book, chapter)
        } else {
            val at = if (verse <= 1) 0L else bsbTimes(book, chapter)?.firstOrNull { it.first >= verse }?.second ?: 0L
            start(Mp3.url(book, chapter), title, of(R.string.listen_artist_bsb), speed, true, at, true, true)
        }
    }

    /**
     * Loads [uri] into the player at [position], a place in ms, with [title] and [artist] (the reader) for the
     * lock screen, and plays it now when [playNow] is true. [record] and [next] are taken as the callers give
     * them; nothing here depends on them.
     */
    fun start(uri: String, title: String, artist: String, speed: Float, record: Boolean, position: Long, playNow: Boolean, next: Boolean) {
        val item = MediaItem.Builder().setUri(uri)
            .setMediaMetadata(MediaMetadata.Builder().setTitle(title).setArtist(artist).build()).build()
        player.setMediaItem(item, position)
        player.setPlaybackSpeed(speed)
        player.skipSilenceEnabled = BibleApp.settings.values.value.smartSpeed
        player.playWhenReady = playNow
        player.prepare()
        // The session service shows the chapter on the lock screen and takes the headset's keys.
        if (playNow && !PlaybackService.up) app.startService(Intent(app, PlaybackService::class.java))
        update()
    }

    fun stop() {
        loader?.cancel()
        listener?.cancel()
        ticker?.cancel()
        holding = false
        player.stop()
        player.clearMediaItems()
        state.value = state.value.copy(playing = false, loading = false, active = false)
    }

    /** Takes what the player does into state. A loaded chapter is active; an error ends it, and a new play starts over. */
    fun update() {
        val s = state.value
        val error = player.playerError?.errorCode
        val loaded = player.playbackState == Player.STATE_BUFFERING || player.playbackState == Player.STATE_READY
        state.value = s.copy(
            playing = player.isPlaying,
            loading = holding || player.playbackState == Player.STATE_BUFFERING,
            active = (s.active || loaded) && error == null,
            error = error,
        )
    }

    /** The chapter has ended: on to the next, unless the sleep timer waits for this end or none follows. */
    fun goOn() {
        val s = state.value
        val to = following(s.book, s.chapter)
        if (s.active && !s.sleepChapter && to != null) play(to.first, to.second, 1, player.playbackParameters.speed)
        else state.value = s.copy(playing = false, loading = false, active = false, sleepChapter = false)
    }

    /** The next chapter ([forward]) or the one before; back within the first seconds, else back to this one's start. */
    fun chapter(forward: Boolean) {
        val s = state.value
        if (!s.active) return
        if (!forward && player.currentPosition > player.maxSeekToPreviousPosition) {
            player.seekTo(0)
            state.value = s.copy(verse = verseAt(0), restarts = s.restarts + 1)
            return
        }
        val to = if (forward) following(s.book, s.chapter) else before(s.book, s.chapter)
        if (to != null) play(to.first, to.second, 1, player.playbackParameters.speed)
    }

    /** The chapter after [book] [chapter] in the 66 books, or null after Revelation 22. */
    fun following(book: String, chapter: Int): Pair<String, Int>? {
        val info = Canon.book(book) ?: return null
        if (chapter < info.chapters) return book to chapter + 1
        return Canon.protestant.getOrNull(Canon.order(book) + 1)?.let { it.code to 1 }
    }

    private fun before(book: String, chapter: Int): Pair<String, Int>? {
        if (chapter > 1) return book to chapter - 1
        return Canon.protestant.getOrNull(Canon.order(book) - 1)?.let { it.code to it.chapters }
    }

    /** Pauses after [minutes], or at the end of the chapter when null. */
    fun sleep(minutes: Int?) {
        sleeper?.cancel()
        sleeper = null
        state.value = if (minutes == null) state.value.copy(sleepAt = null, sleepChapter = true) else {
            sleeper = scope.launch { sleepTimer(this@Audio, minutes) }
            state.value.copy(sleepAt = System.currentTimeMillis() + minutes * 60_000L, sleepChapter = false)
        }
    }

    /** The length of the ESV recording of [book] [chapter] once the player has it; 0 when it is no longer the one playing. */
    internal suspend fun esvChapterDurationMs(book: String, chapter: Int): Long {
        while (true) {
            val s = state.value
            if (!s.esv || s.book != book || s.chapter != chapter || player.playbackState == Player.STATE_IDLE) return 0
            if (player.duration != C.TIME_UNSET) return player.duration
            delay(100)
        }
    }

    /** The ESV text of [book] [chapter], the way the reader has it. */
    internal suspend fun chapterText(book: String, chapter: Int): Chapter =
        BibleApp.bibles.bible(Online.ESV.id)?.load(book, chapter) ?: throw FileNotFoundException("$book $chapter")

    companion object {
        /** The names of the 66 books in the BSB recordings' file names, in canon order. */
        val NAMES = listOf(
            "Gen", "Exo", "Lev", "Num", "Deu", "Jos", "Jdg", "Rut", "1Sa", "2Sa", "1Ki", "2Ki", "1Ch", "2Ch",
            "Ezr", "Neh", "Est", "Job", "Psa", "Pro", "Ecc", "Sng", "Isa", "Jer", "Lam", "Ezk", "Dan", "Hos",
            "Jol", "Amo", "Oba", "Jon", "Mic", "Nam", "Hab", "Zep", "Hag", "Zec", "Mal", "Mat", "Mrk", "Luk",
            "Jhn", "Act", "Rom", "1Co", "2Co", "Gal", "Eph", "Php", "Col", "1Th", "2Th", "1Ti", "2Ti", "Tit",
            "Phm", "Heb", "Jas", "1Pe", "2Pe", "1Jn", "2Jn", "3Jn", "Jud", "Rev",
        )

        /** Whether [book] has a recording: the 66 books do. */
        fun hasAudio(book: String) = Canon.order(book) < NAMES.size
    }
}

/** A chapter's loudness in dB: the mean power of its metered frames, or null when it can't be decoded. */
internal suspend fun measureLoudness(bytes: ByteArray): Float? {
    val db = Sound.loudness(bytes)?.db?.takeIf { it.isNotEmpty() } ?: return null
    return (10 * log10(db.sumOf { 10.0.pow(it / 10.0) } / db.size)).toFloat()
}
