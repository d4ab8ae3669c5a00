/*
 * Stand-in for openbible.com's BSB chapter recordings, which can't be reached here. It answers
 * GET /openbible.com/audio/hays/BSB_{NN}_{Name}_{CCC}_H.mp3, the address Mp3.url builds, for books
 * 01-66 with an MP3 of silence that it makes itself; any other name gets 404. Stubs.start serves it.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler

class OpenBibleServer : HttpHandler {
    override fun handle(exchange: HttpExchange) = exchange.use {
        val name = NAME.matchEntire(it.requestURI.path.substringAfterLast('/'))
        if (name == null || name.groupValues[1].toInt() !in 1..66 || name.groupValues[3].toInt() < 1) it.sendResponseHeaders(404, -1)
        else send(it, silence(SECONDS))
    }

    companion object {
        /** How long every chapter's recording lasts here. */
        const val SECONDS = 6
        private val NAME = Regex("""BSB_(\d\d)_([0-9A-Za-z]{3})_(\d{3})_H\.mp3""")

        /**
         * [seconds] of silence as MPEG-1 Layer III frames of 144 bytes (32 kHz, mono, 32 kbit/s, 1152
         * samples each): a frame header, then zeros, which say "no audio data" and decode to silence.
         */
        fun silence(seconds: Int): ByteArray {
            val frame = byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x18, 0xC0.toByte()) + ByteArray(140)
            return ByteArray(seconds * 32000 / 1152 * frame.size) { frame[it % frame.size] }
        }

        fun send(exchange: HttpExchange, mp3: ByteArray) {
            exchange.responseHeaders.add("Content-Type", "audio/mpeg")
            exchange.sendResponseHeaders(200, mp3.size.toLong())
            exchange.responseBody.write(mp3)
        }
    }
}
