/*
 * Disposal result for two effects: with classId 0 it unregisters the device callback from the
 * audio manager captured at registration, skipping a null manager; otherwise it removes a
 * PagedScope.Row's key from a shared HashMap.
 */
package app.kompakt.bible.ui

import android.media.AudioManager

import androidx.compose.runtime.DisposableEffectResult

import java.util.HashMap

@Suppress("UNCHECKED_CAST")
internal class ListenScreenHeadphonesOnDispose(private val classId: Int, private val from: Any?, private val what: Any?) : DisposableEffectResult {

  override fun dispose() {
    when (classId) {
      0 -> {
        val manager = from as AudioManager?
        if (manager != null) {
          manager.unregisterAudioDeviceCallback(what as ListenScreenHeadphonesWatch)
        }
      }
      else -> {
        val key = (what as PagedScope.Row).key
        (from as HashMap<Any?, Any?>).remove(key)
      }
    }
  }
}
