/*
 * Builds chapter audio URLs, reports Bluetooth headphone status, opens Bluetooth settings and
 * measures the duration of an MP3 stream by walking its frame headers. state reads the current
 * audio outputs and the bonded devices, and remembers the last routed device in shared preferences
 * so it can still name that device later. seconds uses read and skip to step over an optional
 * ID3v2 tag and then over each frame, summing sample counts and dividing by the sample rate. The
 * RATES, MPEG1 and MPEG2 tables supply rates and bitrates by header index.
 */
package app.kompakt.bible.audio

import android.Manifest
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.outsideUrl

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.util.Locale

object Mp3 {
    /**
     * Sample rates in Hz, indexed by the header's version bits and then its rate bits. Row 1 is
     * zeros because version 01 is rejected before any lookup.
     */
    val RATES = arrayOf(intArrayOf(11025, 12000, 8000), intArrayOf(0, 0, 0), intArrayOf(22050, 24000, 16000), intArrayOf(44100, 48000, 32000))
    /**
     * Layer III bitrates in kbps, indexed by the header's bitrate index. Indexes 0 and 15 are
     * rejected before lookup, so 15 needs no entry; MPEG2 below uses the same indexing for MPEG-2
     * and 2.5 frames.
     */
    val MPEG1 = intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
    val MPEG2 = intArrayOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)

    /**
     * A parsed frame header. bytes is the whole frame length including the 4-byte header, and
     * sideInfo is the side-information length that locates a Xing/Info tag.
     */
    class Frame(val bytes: Int, val samples: Int, val rate: Int, val sideInfo: Int)

    fun url(book: String, chapter: Int): String {
        val i = Canon.order(book)
        // The Canon.order index becomes a 1-based two-digit number and the chapter a three-digit
        // number. Locale.ROOT keeps the digits ASCII whatever the device locale is.
        return outsideUrl("https://openbible.com/audio/hays/BSB_%02d_%s_%03d_H.mp3".format(Locale.ROOT, i + 1, Audio.NAMES[i], chapter))
    }

    /**
     * Below SDK 31 there is no runtime Bluetooth connect permission, so this returns true there
     * without a check.
     */
    fun canRead(ctx: Context) = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
        ctx.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED

    fun state(ctx: Context): Headphones.State {
        val audio = ctx.getSystemService(AudioManager::class.java)
        // Only Bluetooth A2DP and SCO outputs count as headphone routes.
        val outputs = (audio?.getDevices(AudioManager.GET_DEVICES_OUTPUTS) ?: emptyArray())
            .filter { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
        // Without permission, bonded devices can't be listed, so the result rests on the first
        // Bluetooth output alone: its product name, no address, connected and zero known devices.
        // With no such output, every field is empty or false.
        if (!canRead(ctx)) return outputs.firstOrNull()?.let {
            Headphones.State(it.productName?.toString(), null, true, 0)
        } ?: Headphones.State(null, null, false, 0)
        // Any exception from the adapter, such as a refused permission, yields an empty list
        // instead of failing. Only devices in the audio/video major class are kept.
        val bonded = runCatching {
            val bt = ctx.getSystemService(BluetoothManager::class.java)?.adapter
            bt?.bondedDevices.orEmpty().filter { it.bluetoothClass?.majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO }
        }.getOrDefault(emptyList())
        val prefs = ctx.getSharedPreferences("headphones", Context.MODE_PRIVATE)
        // A bonded device that is currently routed as an audio output
        val matched = bonded.firstOrNull { device -> outputs.any { it.address?.equals(device.address, ignoreCase = true) ?: (device.address == null) } }
        // Saving the routed device lets later calls, when nothing matches, still find it through
        // the last-address fallback below.
        if (matched != null) prefs.edit().putString("last", matched.address).apply()
        val last = prefs.getString("last", null)
        // The fallback order is the routed device, then the remembered one if it is still bonded,
        // then the sole bonded audio device. singleOrNull gives null for zero or several devices,
        // so with two bonded devices and none routed or remembered, device is null.
        val device = matched ?: bonded.firstOrNull { it.address == last }
            ?: bonded.singleOrNull()
        // From SDK 30 the user-set alias is preferred over the name. A thrown exception gives
        // null, and the first output's product name is used instead.
        val name = device?.let { runCatching { (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) it.alias else null) ?: it.name }.getOrNull() }
            ?: outputs.firstOrNull()?.productName?.toString()
        // connected also holds when a Bluetooth output exists that matches no bonded device.
        return Headphones.State(name, device?.address, matched != null || outputs.isNotEmpty(), bonded.size)
    }

    fun open(ctx: Context, address: String?) {
        // The device detail screen is tried only when there is an address and permission. On
        // success the method returns; a missing activity or a refused permission falls through to
        // the general Bluetooth settings, whose own failures are ignored.
        if (address != null && canRead(ctx)) try {
            ctx.startActivity(
                Intent("com.android.settings.BLUETOOTH_DEVICE_DETAIL_SETTINGS")
                    .putExtra(":settings:show_fragment_args", Bundle().apply { putString("device_address", address) }),
            )
            return
        } catch (_: ActivityNotFoundException) {
        } catch (_: SecurityException) {
        }
        try {
            ctx.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        } catch (_: ActivityNotFoundException) {
        } catch (_: SecurityException) {
        }
    }

    /**
     * Fills buf[0, n) by looping, because one read may return fewer bytes. Returns false if the
     * stream ends first, leaving buf partly filled; an n of zero returns true at once.
     */
    fun read(stream: BufferedInputStream, buf: ByteArray, n: Int): Boolean {
        var at = 0
        while (at < n) {
            val read = stream.read(buf, at, n - at)
            if (read < 0) return false
            at += read
        }
        return true
    }

    /**
     * Skips exactly count bytes, or returns false if the stream ends first. A count of zero or
     * less returns true.
     */
    fun skip(stream: BufferedInputStream, count: Long): Boolean {
        var left = count
        while (left > 0) {
            val done = stream.skip(left)
            if (done > 0) {
                left -= done
                continue
            }
            // A zero skip does not prove the end was reached, so reading one byte tells the two
            // cases apart; that byte counts as skipped.
            if (stream.read() < 0) return false
            left--
        }
        return true
    }

    /**
     * Returns the duration in seconds as total samples over the sample rate, or null when no valid
     * frame is found. For example, 1000 MPEG-1 frames at 44100 Hz give 1152000 / 44100 ≈ 26.12 s.
     */
    fun seconds(stream: FileInputStream): Double? {
        val input = BufferedInputStream(stream, 64 * 1024)
        val head = ByteArray(10)
        var rate = 0
        var total = 0L
        // The mark lets a start without an ID3 tag be rewound, so its first bytes are scanned as
        // frames.
        input.mark(10)
        // Skip an ID3v2 tag (and its footer, if flagged)
        if (read(input, head, 10) && head[0] == 0x49.toByte() && head[1] == 0x44.toByte() && head[2] == 0x33.toByte()) {
            // The tag size is syncsafe: four bytes of seven bits each, not counting the 10-byte
            // header already read. For example, bytes 00 00 02 01 give (2 shl 7) or 1 = 257.
            val n = ((head[6].toInt() and 0x7F) shl 21) or ((head[7].toInt() and 0x7F) shl 14) or
                ((head[8].toInt() and 0x7F) shl 7) or (head[9].toInt() and 0x7F)
            // Flag bit 0x10 in byte 5 adds a 10-byte footer after the tag body.
            if (!skip(input, n.toLong() + if (head[5].toInt() and 0x10 != 0) 10 else 0)) return null
        } else input.reset()
        val frame = ByteArray(4)
        var first = true
        while (true) {
            // Each candidate header is marked, so a failed match can be rewound and the scan moved
            // on by one byte.
            input.mark(4)
            if (!read(input, frame, 4)) break
            val b1 = frame[1].toInt() and 0xFF
            val b2 = frame[2].toInt() and 0xFF
            val b3 = frame[3].toInt() and 0xFF
            // Only MPEG layer III frame headers are accepted
            val header = if ((frame[0].toInt() and 0xFF) == 0xFF && b1 and 0xE0 == 0xE0) {
                // Version bits 11 mean MPEG-1, 10 MPEG-2, 00 MPEG-2.5, and 01 is reserved. The
                // layer bits must be 01 for layer III. Free or bad bitrate indexes and the
                // reserved rate index are also rejected.
                val version = b1 shr 3 and 0x03
                val kbps = b2 shr 4 and 0x0F
                val rate = b2 shr 2 and 0x03
                if (version == 0x01 || (b1 shr 1 and 0x03) != 1 || kbps == 0 || kbps == 15 || rate == 3) null else {
                    val mpeg1 = version == 0x03
                    val bitrate = (if (mpeg1) MPEG1 else MPEG2)[kbps] * 1000
                    val hz = RATES[version][rate]
                    val samples = if (mpeg1) 1152 else 576
                    // Frame length is samples / 8 × bitrate / rate plus the padding bit, in
                    // integer arithmetic. MPEG-1 at 128 kbps and 44100 Hz gives 144 × 128000 /
                    // 44100 = 417, or 418 when padded.
                    val size = samples / 8 * bitrate / hz + (b2 shr 1 and 1)
                    // size > 4 guarantees a body to read. Side info is 17 or 32 bytes for MPEG-1
                    // and 9 or 17 for the other versions, the smaller when the channel mode bits
                    // are 11.
                    if (size > 4) Frame(size, samples, hz,
                        if (mpeg1) if (b3 shr 6 == 3) 17 else 32 else if (b3 shr 6 == 3) 9 else 17) else null
                }
            } else null
            // The first accepted frame fixes the rate. A later header with a different rate is
            // treated as a false sync and is scanned past byte by byte.
            if (header != null && (rate == 0 || header.rate == rate)) {
                rate = header.rate
                if (first) {
                    // The first frame may be a Xing/Info header without audio
                    val rest = ByteArray(header.bytes - 4)
                    if (!read(input, rest, rest.size)) break
                    // rest begins just after the 4-byte header, where the side info also begins,
                    // so the tag sits at offset sideInfo. A frame too short to hold the tag counts
                    // as audio.
                    val tag = if (rest.size >= header.sideInfo + 4) String(rest, header.sideInfo, 4, Charsets.ISO_8859_1) else ""
                    if (tag != "Xing" && tag != "Info") total += header.samples
                    first = false
                    continue
                }
                // Later frame bodies are skipped without being read. A truncated last frame ends
                // the scan without adding its samples.
                if (!skip(input, header.bytes - 4L)) break
                total += header.samples
                continue
            }
            // Not a usable header: rewind to the mark and try again one byte further on.
            input.reset()
            if (input.skip(1) < 1) break
        }
        return if (rate > 0 && total > 0) total.toDouble() / rate else null
    }
}
