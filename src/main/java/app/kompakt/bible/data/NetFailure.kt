package app.kompakt.bible.data

import java.io.IOException

/** Failures of the network services. */
object Net {
    /** A request that did not work: [status] is the HTTP status, or 0 when the answer could not be used. */
    class Failure(message: String, val status: Int) : IOException(message)
}
