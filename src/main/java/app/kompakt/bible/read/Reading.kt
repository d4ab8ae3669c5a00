/*
 * Keeps two app-wide boolean snapshot states in static fields, so any composable reading them
 * recomposes when they change; full starts false and tracking starts true.
 */
package app.kompakt.bible.read

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// Reading flags held once for the whole app: full, and tracking.
object Reading {
	/** Full screen: the reader without its header and its keys. */
	var full by mutableStateOf(false)

	/** Whether the reader's page follows the verse being heard. */
	var tracking by mutableStateOf(true)
}
