/*
 * Serializable description of an online service's translation; remote and books default to empty
 * when absent from the input.
 */
package app.kompakt.bible.data

import kotlinx.serialization.Serializable

@Serializable
data class OnlineTranslation(
    val id: String,
    val service: Service,
    val abbr: String,
    val name: String,
    val copyright: String,
    val remote: String = "",
    val books: List<OnlineBook> = emptyList()
)

/** The online services a translation can come from, with who publishes each and its site. */
@Serializable
enum class Service(val publisher: String, val site: String) {
    ESV("Crossway", "esv.org"),
    API("American Bible Society", "api.bible"),
}
