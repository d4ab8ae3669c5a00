/*
 * Holds the headphone snapshot that Mp3.state builds; known is the number of bonded audio devices.
 */
package app.kompakt.bible.audio

object Headphones {
    data class State(
        val name: String?,
        val address: String?,
        val connected: Boolean,
        val known: Int,
    )
}
