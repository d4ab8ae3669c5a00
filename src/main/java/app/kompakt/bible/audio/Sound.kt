/*
 * Downloads an audio file into memory, decodes its first audio track with the platform codec, and
 * feeds every PCM sample to a Pauses.Meter. fetch runs on the IO dispatcher and returns the body
 * bytes. loudness then runs decode on the Default dispatcher. ByteSource serves those bytes to
 * MediaExtractor. decode pumps samples from the extractor into MediaCodec and reads decoded output
 * until end of stream. It uses shape to check the output format, and builds the meter only once a
 * first non-empty output buffer fixes the rate and channel count.
 */
package app.kompakt.bible.audio

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaDataSource
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteOrder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

// Downloads audio and decodes it in memory to measure its loudness.
object Sound {

    // The decoded length and the meter's per-frame loudness readings.
    class Loudness(val length: Long, val db: FloatArray)

    /**
     * Sample rate, channel count, and whether samples are floats (true) or 16-bit integers
     * (false).
     */
    private class Shape(val rate: Int, val channels: Int, val real: Boolean)

    // Serves the in-memory bytes to MediaExtractor.
    private class ByteSource(val bytes: ByteArray) : MediaDataSource() {
        override fun getSize(): Long = bytes.size.toLong()

        override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
            // Reads at or past the end return -1, which tells the extractor there is no more data.
            if (position < 0 || position >= bytes.size) return -1
            val at = position.toInt()
            // Copies at most what remains, so a 100-byte array read at position 90 with size 64
            // yields 10.
            val n = minOf(size, bytes.size - at)
            System.arraycopy(bytes, at, buffer, offset, n)
            return n
        }

        /**
         * Nothing to release, since the bytes stay with the caller.
         */
        override fun close() {}
    }

    // Downloads the whole body at url on the IO dispatcher, refusing anything over 24 MiB.
    suspend fun fetch(url: String): ByteArray = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15000
            connection.readTimeout = 20000
            connection.useCaches = false
            connection.setRequestProperty("User-Agent", "CompactBible")
            connection.setRequestProperty("Accept-Encoding", "identity")
            // Reading responseCode opens the connection and sends the request, so the timeouts and
            // headers must be set before it.
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code")
            val length = connection.contentLengthLong
            // 24 MiB is 25165824 bytes. A length of -1 (unknown) or 0 passes here and goes to the
            // streaming branch, which enforces the limit itself.
            if (length > 24L * 1024 * 1024) throw IOException("Too long")
            connection.inputStream.use { input ->
                if (length > 0) {
                    // With a known length the whole body is allocated once and filled in chunks of
                    // at most 65536 bytes.
                    val body = ByteArray(length.toInt())
                    var at = 0
                    while (at < body.size) {
                        coroutineContext.ensureActive()
                        val got = input.read(body, at, minOf(1 shl 16, body.size - at))
                        // A stream that ends before the declared length is reached counts as a
                        // failure, not a short body.
                        if (got < 0) throw IOException("Cut short")
                        at += got
                    }
                    body
                } else {
                    val held = java.io.ByteArrayOutputStream()
                    val buffer = ByteArray(1 shl 16)
                    while (true) {
                        coroutineContext.ensureActive()
                        val got = input.read(buffer)
                        if (got < 0) break
                        held.write(buffer, 0, got)
                        // The size is checked after each write, so up to one 64 KiB chunk past the
                        // limit is held before this throws.
                        if (held.size() > 24L * 1024 * 1024) throw IOException("Too long")
                    }
                    held.toByteArray()
                }
            }
        } finally {
            // Runs on success, on an HTTP error and on cancellation alike.
            connection.disconnect()
        }
    }

    // Meters the bytes off the calling thread; any failure other than cancellation reads as null.
    suspend fun loudness(bytes: ByteArray): Loudness? = withContext(Dispatchers.Default) {
        try {
            // The callback throws CancellationException once this coroutine is cancelled, which
            // unwinds decode between rounds.
            decode(bytes) { ensureActive() }
        } catch (e: CancellationException) {
            // Rethrown so cancellation still reaches the caller instead of being swallowed as a
            // null result.
            throw e
        } catch (e: Throwable) {
            null
        }
    }

    // Decodes the first audio track in bytes and meters its loudness. Returns null when no usable
    // audio comes out; checkActive runs every round so the caller can abort by throwing.
    private fun decode(bytes: ByteArray, checkActive: () -> Unit): Loudness? {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            extractor.setDataSource(ByteSource(bytes))
            var track = -1
            var format: MediaFormat? = null
            for (i in 0 until extractor.trackCount) {
                val trackFormat = extractor.getTrackFormat(i)
                if (trackFormat.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                    track = i
                    format = trackFormat
                    break
                }
            }
            // Input with no track whose MIME type starts with "audio/" gives null.
            if (track < 0 || format == null) return null
            extractor.selectTrack(track)
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME) ?: return null)
            codec.configure(format, null, null, 0)
            codec.start()
            val info = MediaCodec.BufferInfo()
            var shorts = ShortArray(0)
            var floats = FloatArray(0)
            var shape: Shape? = null
            var meter: Pauses.Meter? = null
            // Set once end of stream has been queued, after which no more input buffers are
            // requested.
            var inputDone = false
            // Counts consecutive rounds where neither side made progress. Each idle round waits at
            // least 10 ms on output, so 500 of them take about 5 s or more.
            var stalled = 0
            while (true) {
                checkActive()
                var used = false
                if (!inputDone) {
                    // The timeout is in microseconds, so this waits up to 10 ms.
                    val inIndex = codec.dequeueInputBuffer(10_000)
                    if (inIndex >= 0) {
                        val inBuffer = codec.getInputBuffer(inIndex) ?: return null
                        val read = extractor.readSampleData(inBuffer, 0)
                        // A negative read means the track is exhausted, so an empty buffer
                        // carrying the end-of-stream flag is queued.
                        if (read < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(inIndex, 0, read, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                        used = true
                    }
                }
                val outIndex = codec.dequeueOutputBuffer(info, 10_000)
                when (outIndex) {
                    MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        val got = shape(codec.outputFormat) ?: return null
                        val had = shape
                        // Once metering has begun, a change of rate, channels or sample type can't be measured consistently.
                        if (meter != null && had != null && (got.rate != had.rate || got.channels != had.channels || got.real != had.real)) return null
                        shape = got
                        used = true
                    }
                    MediaCodec.INFO_TRY_AGAIN_LATER, MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {}
                    else -> if (outIndex >= 0) {
                        if (info.size > 0) {
                            // Falls back to the current output format when data arrives before any
                            // format-change event.
                            val have = shape ?: shape(codec.outputFormat) ?: return null
                            shape = have
                            // The meter is built from the first non-empty buffer's shape and
                            // reused afterwards, which is why later shape changes are refused
                            // above.
                            val mill = meter ?: Pauses.Meter(have.rate, have.channels).also { meter = it }
                            val outBuffer = codec.getOutputBuffer(outIndex) ?: return null
                            // Clears any earlier position and limit so that only the valid region,
                            // offset to offset plus size, is viewed.
                            outBuffer.clear()
                            outBuffer.position(info.offset)
                            outBuffer.limit(info.offset + info.size)
                            outBuffer.order(ByteOrder.nativeOrder())
                            if (have.real) {
                                // Float output uses 4 bytes per sample, so a 4096-byte buffer
                                // gives 1024 samples. The scratch array only grows.
                                val count = info.size / 4
                                if (floats.size < count) floats = FloatArray(count)
                                outBuffer.asFloatBuffer().get(floats, 0, count)
                                for (i in 0 until count) mill.one(floats[i].toDouble())
                            } else {
                                val count = info.size / 2
                                if (shorts.size < count) shorts = ShortArray(count)
                                outBuffer.asShortBuffer().get(shorts, 0, count)
                                // Divides by 32768 to map -32768..32767 into -1.0 up to just under
                                // 1.0.
                                for (i in 0 until count) mill.one(shorts[i] / 32768.0)
                            }
                        }
                        codec.releaseOutputBuffer(outIndex, false)
                        used = true
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            // End of stream with no audio ever metered gives null.
                            val mill = meter ?: return null
                            val trimmed = mill.db.copyOf(mill.readings)
                            // count × 1000 / rate, so a count of 441000 at a rate of 44100 gives
                            // 10000. The readings are cut to the meter's readings count.
                            return Loudness(mill.count * 1000 / mill.rate, trimmed)
                        }
                    }
                }
                if (used) {
                    stalled = 0
                } else if (++stalled > 500) {
                    return null
                }
            }
        } finally {
            // Each release sits in its own runCatching so one failure cannot skip the rest.
            codec?.let { runCatching { it.stop() } }
            codec?.let { runCatching { it.release() } }
            runCatching { extractor.release() }
        }
    }

    /**
     * Without a PCM encoding key the output is taken as 16-bit. Rates under 8000, channel counts
     * outside 1..8, and any other encoding give null, which makes decode return null.
     */
    private fun shape(format: MediaFormat): Shape? {
        val rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val encoding = if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            format.getInteger(MediaFormat.KEY_PCM_ENCODING)
        } else AudioFormat.ENCODING_PCM_16BIT
        if (rate < 8000 || channels !in 1..8) return null
        return when (encoding) {
            AudioFormat.ENCODING_PCM_FLOAT -> Shape(rate, channels, real = true)
            AudioFormat.ENCODING_PCM_16BIT -> Shape(rate, channels, real = false)
            else -> null
        }
    }
}
