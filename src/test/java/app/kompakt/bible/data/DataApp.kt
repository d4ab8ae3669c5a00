/*
 * Builds Settings and Bibles on Robolectric's application: bibles are kept under filesDir, bundled
 * files are read from assets, and codes are read from the settings each time they are asked for.
 */
package app.kompakt.bible.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.kompakt.bible.resources
import java.io.File

/** The data objects as BibleApp builds them, on Robolectric's application. */
class DataApp {
    val context: Application = ApplicationProvider.getApplicationContext()

    init {
        // Runs before settings and bibles are built, because Kotlin runs initializers and init
        // blocks in the order they are written.
        resources = context.resources
    }

    val settings = Settings(context)
    val bibles = Bibles(
        File(context.filesDir, "bibles"),
        File(context.filesDir, "online"),
        assets = { path -> context.assets.open(path).use { it.readBytes() } },
        esvCode = { settings.esvCode },
        apiCode = { settings.apiCode },
    )
}
