/*
 * Sets up process-wide singletons when the application starts: settings, the bible library, saved
 * items, plans and the daily reading, all held in companion fields that the rest of the app reads.
 * Settings is created first because the library's code lambdas and the translation check read it.
 * Startup and offline work are then launched on a shared background scope.
 */
package app.kompakt.bible

import android.app.Application
import app.kompakt.bible.audio.Audio
import app.kompakt.bible.data.Bible
import app.kompakt.bible.data.Bibles
import app.kompakt.bible.data.Daily
import app.kompakt.bible.data.PlanStore
import app.kompakt.bible.data.SavedStore
import app.kompakt.bible.data.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.File

class BibleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        app.kompakt.bible.resources = resources
        settings = Settings(this)
        bibles = Bibles(
            File(filesDir, "bibles"),
            File(filesDir, "online"),
            assets = { path -> assets.open(path).use { it.readBytes() } },
            esvCode = { settings.esvCode },
            apiCode = { settings.apiCode },
        )
        // An unknown stored translation is reset to empty so later lookups don't keep asking for
        // it.
        if (bibles.translation(settings.values.value.translation) == null) settings.update { it.copy(translation = "") }
        saved = SavedStore(this)
        plans = PlanStore(this)
        daily = Daily(this)
        // SupervisorJob keeps a failure in one launched job from cancelling the other.
        scope.launch { startup(this@BibleApp) }
        scope.launch { offline(this@BibleApp) }
    }

    companion object {
        lateinit var instance: BibleApp
        lateinit var bibles: Bibles
        lateinit var saved: SavedStore
        lateinit var plans: PlanStore
        lateinit var daily: Daily
        lateinit var settings: Settings
        val resumed = MutableStateFlow(false)
        val scope = CoroutineScope(
            SupervisorJob() + Dispatchers.Default,
        )
        val audio by lazy { Audio(instance) }
    }
}

/** The translation being read, or null when it isn't installed. */
fun bible(): Bible? = BibleApp.bibles.bible(BibleApp.settings.values.value.translation)
