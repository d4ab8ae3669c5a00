/*
 * Requests API.Bible's English Bible list, passing the trimmed code under api-key. Each entry of
 * the response's data array becomes a RemoteBible, and a missing data array gives an empty list.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.Online
import app.kompakt.bible.data.RemoteBible
import app.kompakt.bible.data.Service
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * The English Bibles a code can be used to fetch, each marked open when its copyright line
 * reads as public domain or openly licensed.
 */
suspend fun fetchBibles(code: String): List<RemoteBible> {
    with(Online) {
        val api = mapOf("api-key" to code.trim())
        return Json.decodeFromString<JsonElement>(get("https://rest.api.bible/v1/bibles?language=eng&include-full-details=true", api, Service.API)).jsonObject["data"]
                ?.jsonArray
                ?.mapNotNull { value ->
                    val page = value.jsonObject
                    // Entries without an id are dropped. The name falls back from nameLocal to
                    // name and then to the id, and the abbreviation falls back to an empty string.
                    val id = str(page, "id") ?: return@mapNotNull null
                    RemoteBible(
                            id = id,
                            name = (str(page, "nameLocal") ?: str(page, "name") ?: id).trim(),
                            abbr = (str(page, "abbreviationLocal") ?: str(page, "abbreviation")
                            ?: "").trim(),
                            open = (str(page, "copyright") ?: "").lowercase().let {
                                listOf("public domain", "no copyright", "not copyrighted", "creative commons", "cc by", "cc0").any { mark -> mark in it }
                            }
                    )
                } ?: emptyList()
    }
}
