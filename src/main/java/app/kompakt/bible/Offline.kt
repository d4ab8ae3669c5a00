package app.kompakt.bible

import android.content.Context
import android.os.PowerManager

// Holds a partial wake lock while any kept bible is being fetched.
internal suspend fun offline(app: BibleApp) {
    val locks = app.getSystemService(Context.POWER_SERVICE) as PowerManager
    val lock = locks.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CompactBible:offline")
        .apply { setReferenceCounted(false) }
    BibleApp.bibles.keeping.collect { work ->
        runCatching {
            if (work.values.any { it.running }) lock.acquire(10 * 60 * 1000L)
            else if (lock.isHeld) lock.release()
        }
    }
}
