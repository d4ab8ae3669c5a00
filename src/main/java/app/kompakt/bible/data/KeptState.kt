/*
 * Holds a Kept choice with a stamp and a checked count, and every field has a default so that
 * missing values decode as Kept.None, empty and zero.
 */
package app.kompakt.bible.data

import kotlinx.serialization.Serializable

@Serializable data class KeptState(val want: Kept = Kept.None, val stamp: String = "", val checked: Long = 0)
