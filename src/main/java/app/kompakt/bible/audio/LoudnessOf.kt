package app.kompakt.bible.audio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Measure a chapter's loudness on the default dispatcher. */
internal suspend fun loudnessOf(bytes: ByteArray): Float? = withContext(Dispatchers.Default) { measureLoudness(bytes) }
