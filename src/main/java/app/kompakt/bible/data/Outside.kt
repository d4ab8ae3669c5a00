/*
 * The one setting that points the app's outside addresses at stand-ins: the system property
 * kompakt.stubs, a base URL such as http://127.0.0.1:8080. Unset, the real hosts stay.
 */
package app.kompakt.bible.data

/**
 * [url] as the app reaches it. With kompakt.stubs set, "https://ebible.org/Scriptures/x" becomes
 * "http://127.0.0.1:8080/ebible.org/Scriptures/x": the real host goes into the path, so stand-ins
 * for several hosts can share one server.
 */
fun outsideUrl(url: String): String {
    val stubs = System.getProperty("kompakt.stubs")?.trimEnd('/')?.ifEmpty { null } ?: return url
    return stubs + "/" + url.substringAfter("://")
}
