/*
 * Measures audio loudness, represents pauses, and defines a multipurpose Weights class whose
 * behaviour depends on what its constructor placed in verses. Meter takes interleaved samples one
 * at a time, averages each frame across the channels, and records one decibel value in db for
 * every rate / 100 frames. Weights uses before as a running count or offset and kind as the
 * tag of its use. Its methods cast verses to the type they need, so each must be called only on an instance
 * built with that payload.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.kompakt.bible.audio

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.view.KeyEvent

import androidx.compose.animation.core.AnimationState
import androidx.core.provider.FontsContractCompat.FontInfo
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil.MediaCodecListCompat
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.session.MediaSession

import kotlin.math.log10

import kotlinx.serialization.json.internal.CharArrayPool
import kotlinx.serialization.json.internal.MAX_CHARS_IN_POOL

object Pauses {
    /**
     * A pause described by where it ends and how long it lasts; PauseEndComparator orders pauses
     * by end.
     */
    class Pause(val end: Double, val length: Double)

    /**
     * State carries over between calls to one. Only db[0, readings) holds results; later slots are
     * unused.
     */
    class Meter(val rate: Int, val channels: Int) {
        /**
         * end is the cumulative frame count at which the current window closes. Recomputing it as
         * (readings + 1) × rate / 100 avoids drift: at 22050 windows close at 220, 441 and 661, so
         * they alternate between 220 and 221 frames.
         */
        var end = rate / 100L
        var sum = 0.0
        var part = 0.0
        var parts = 0
        var filled = 0
        var db = FloatArray(8192)
        var readings = 0
        var count = 0L

        fun one(sample: Double) {
            part += sample
            parts++
            if (parts < channels) return
            val mean = part / channels
            part = 0.0
            parts = 0
            sum += mean * mean
            filled++
            count++
            if (count < end) return
            // db doubles when it is full, so audio of any length fits.
            if (readings == db.size) db = db.copyOf(readings * 2)
            // Converts the mean square to decibels. The 1e-10 keeps log10 finite on silence,
            // giving a floor of -100. A partial last window is never written.
            db[readings++] = (10 * log10(sum / filled + 1e-10)).toFloat()
            sum = 0.0
            filled = 0
            end = (readings + 1L) * rate / 100
        }
    }

    /**
     * kind selects the behaviour of the constructors and of toString. verses holds the payload
     * that each method casts back: a ParsableByteArray, a PlaybackService, a FontInfo array, a
     * CharArray, an AnimationState or a codec list.
     */
    class Weights(var before: Int, val kind: Int, var verses: Any?) {
        /**
         * With kind 7, verses starts null; any other value gets an 8-byte ParsableByteArray
         * for readUint.
         */
        constructor(kind: Int) : this(
            0,
            kind,
            if (kind == 7) null else ParsableByteArray(8),
        )

        constructor(service: PlaybackService) : this(0, 6, service)

        constructor(before: Int, verses: Array<FontInfo>) : this(before, 3, verses)

        /**
         * before becomes 1 if either flag is true, and 0 otherwise.
         */
        constructor(newKeys: Boolean, updatedKeyLayout: Boolean) : this(if (!newKeys && !updatedKeyLayout) 0 else 1, 4, null)

        /**
         * Wraps a media-button key event in a PendingIntent aimed at the PlaybackService held in
         * verses. keyCode doubles as the request code, so actions that map to the same key share
         * one PendingIntent. Unknown actions get KEYCODE_UNKNOWN.
         */
        fun createMediaActionPendingIntent(mediaSession: MediaSession, action: Long): PendingIntent {
            val keyCode = when (action) {
                8L, 9L -> KeyEvent.KEYCODE_MEDIA_NEXT
                6L, 7L -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
                3L -> KeyEvent.KEYCODE_MEDIA_STOP
                12L -> KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                11L -> KeyEvent.KEYCODE_MEDIA_REWIND
                1L -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                else -> KeyEvent.KEYCODE_UNKNOWN
            }
            val service = verses as PlaybackService
            val intent = Intent(Intent.ACTION_MEDIA_BUTTON).setData(mediaSession.impl.sessionUri).setComponent(
                ComponentName(service, service.javaClass),
            )
            intent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            // On SDK 26+, a play/pause press made while not set to play uses getForegroundService,
            // which has the system start the service as a foreground service; the service must
            // then call startForeground.
            return if (Util.SDK_INT >= 26 && action == 1L && !mediaSession.player.playWhenReady) {
                PendingIntent.getForegroundService(
                    service,
                    keyCode,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE,
                )
            } else {
                PendingIntent.getService(
                    service,
                    keyCode,
                    intent,
                    if (Util.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0,
                )
            }
        }

        /**
         * Grows the CharArray to at least start + sequence, using start × 2 when that is enough.
         * For example, size 16, start 10 and sequence 8 give a new capacity of 20. The array also
         * grows when its size equals the needed length exactly.
         */
        fun ensureTotalCapacity(start: Int, sequence: Int) {
            val length = start + sequence
            val oldString = verses as CharArray
            if (oldString.size <= length) {
                var newCapacity = start * 2
                if (length >= newCapacity) newCapacity = length
                verses = oldString.copyOf(newCapacity)
            }
        }

        fun getCodecCount(): Int {
            // The codec list is loaded once, on first use by either method, with before passed as
            // the MediaCodecList kind.
            if (verses == null) verses = MediaCodecList(before).getCodecInfos()
            return (verses as Array<MediaCodecInfo>).size
        }

        fun getCodecInfoAt(index: Int): MediaCodecInfo {
            if (verses == null) verses = MediaCodecList(before).getCodecInfos()
            return (verses as Array<MediaCodecInfo>)[index]
        }

        fun secureDecodersExplicit(): Boolean {
            return true
        }

        fun isFeatureRequired(feature: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
            return capabilities.isFeatureRequired(feature)
        }

        fun isFeatureSupported(feature: String, mimeType: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
            return capabilities.isFeatureSupported(feature)
        }

        override fun toString(): String {
            // Kind 1 renders an AnimationResult text from before and the AnimationState in verses;
            // kind 7 returns the first before chars written.
            return when (kind) {
                1 -> ("AnimationResult(endReason="
                    + when (before) {
                    1 -> "BoundReached"
                    2 -> "Finished"
                    else -> "null"
                }
                    + ", endState=" + verses as AnimationState<*, *> + ')')

                7 -> String(verses as CharArray, 0, before)
                else -> super.toString()
            }
        }

        /**
         * Reads a variable-length unsigned integer by peeking, so the read position doesn't
         * advance, and adds the bytes peeked to before. The number of leading zero bits in the
         * first byte is the number of extra bytes, and that byte's marker bit is dropped. For
         * example, 0x41 0x23 gives mask 0x40 and one extra byte, so the value goes 0x01 then 0x123
         * = 291, and before grows by 2. A zero first byte returns Long.MIN_VALUE.
         */
        fun readUint(input: DefaultExtractorInput): Long {
            val buffer = verses as ParsableByteArray
            val data = buffer.getData()
            input.peekFully(data, 0, 1, false)

            var value = data[0].toInt() and 0xFF
            if (value == 0) return Long.MIN_VALUE

            // The position of the first set bit gives the number of extra bytes
            var mask = 0x80
            var extraBytes = 0
            while (value and mask == 0) {
                mask = mask shr 1
                extraBytes++
            }

            value = value and mask.inv()

            input.peekFully(buffer.getData(), 1, extraBytes, false)
            for (i in 0..<extraBytes) {
                value = (value shl 8) + (data[1 + i].toInt() and 0xFF)
            }

            before += 1 + extraBytes

            return value.toLong()
        }

        /**
         * Appends text at offset before, growing the array first; empty text changes nothing.
         */
        fun write(text: String) {
            val count = text.length
            if (count == 0) return
            ensureTotalCapacity(before, count)
            text.toCharArray(verses as CharArray, before, 0, count)
            before += count
        }

        /**
         * Offers the array back to CharArrayPool under the pool's lock. If adding it would bring
         * the pool's total to MAX_CHARS_IN_POOL or beyond, it is dropped instead.
         */
        fun release() {
            val pool = CharArrayPool
            val event = verses as CharArray
            synchronized(pool) {
                val newSize: Int = pool.charsTotal + event.size
                if (newSize < MAX_CHARS_IN_POOL) {
                    pool.charsTotal = newSize
                    pool.arrays.addLast(event)
                }
            }
        }
    }
}
