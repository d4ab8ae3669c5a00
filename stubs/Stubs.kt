/*
 * Starts the stand-ins for the outside servers on one local HTTP server, each under its real host's
 * name (/ebible.org/...), and points the app at them through the system property kompakt.stubs
 * (read by outsideUrl in app.kompakt.bible.data).
 */
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

object Stubs {
    /** Starts the stand-ins on a free loopback port and sets kompakt.stubs to their base URL. */
    fun start(): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/ebible.org/Scriptures/", EbibleServer())
        server.createContext("/openbible.com/audio/hays/", OpenBibleServer())
        server.createContext("/rest.api.bible/v1/bibles", ApiBibleServer())
        EsvServer().let { esv ->
            server.createContext("/api.esv.org/v3/passage/", esv)
            server.createContext("/audio.esv.org/", esv)
        }
        server.start()
        System.setProperty("kompakt.stubs", "http://${server.address.address.hostAddress}:${server.address.port}")
        return server
    }
}
