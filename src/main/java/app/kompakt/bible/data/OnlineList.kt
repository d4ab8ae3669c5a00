package app.kompakt.bible.data

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** The online translations added, loaded once from [file] and rewritten whole by [write]. */
class OnlineList(private val file: File) {
    private val json = Json { ignoreUnknownKeys = true }

    /** A missing or unparsable file yields an empty list. */
    val active = MutableStateFlow(
        runCatching { json.decodeFromString(ListSerializer(OnlineTranslation.serializer()), file.readText()) }
            .getOrElse { emptyList() },
    )

    /** Writes [list] through a .tmp file; a failed write leaves the old file. */
    fun write(list: List<OnlineTranslation>) {
        val tmp = File("$file.tmp")
        runCatching {
            file.parentFile?.mkdirs()
            tmp.writeText(json.encodeToString(ListSerializer(OnlineTranslation.serializer()), list))
            tmp.renameTo(file)
        }.onFailure { tmp.delete() }
    }
}
