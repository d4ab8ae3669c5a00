package app.kompakt.bible

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import app.kompakt.bible.data.Daily
import app.kompakt.bible.data.Topics
import java.io.File
import java.time.LocalDate

internal suspend fun startup(app: BibleApp) {
    val filesDir = app.filesDir
    val cacheDir = app.cacheDir

    // Delete the stored auth file and WebView data.
    runCatching { File(filesDir, "chatgpt-auth.json").delete() }
    for (dir in listOf(File(cacheDir, "WebView"), File(cacheDir, "org.chromium.android_webview"))) {
        runCatching { if (dir.exists()) dir.deleteRecursively() }
    }

    for (id in listOf(BibleApp.settings.values.value.translation) +
            BibleApp.bibles.catalog.filter { it.bundled }.map { it.id })
        runCatching { BibleApp.bibles.install(id) }

    // Open the books of the verse of the day and of the current book ahead of time.
    runCatching {
        bible()?.run {
            prepare(Daily.verseOfDay(LocalDate.now()).book)
            prepare(BibleApp.settings.values.value.book)
            warm()
        }
    }.onFailure { Log.w("Bible", "getting ready", it) }

    runCatching { Topics.all }

    // Kept bibles are only tended on an unmetered network.
    runCatching {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (!cm.isActiveNetworkMetered) BibleApp.bibles.tendKept(BibleApp.scope)
    }
}
