package app.kompakt.bible.data

import java.io.IOException

class NetFailure(message: String, val status: Int) : IOException(message)
