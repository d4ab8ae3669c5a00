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
internal class ListenScreenHeadphonesOnDispose(private val classId: Int, private val audioInlined: Any?, private val watchInlined: Any?) : DisposableEffectResult {

  override fun dispose() {
    when (classId) {
      0 -> {
        val manager = audioInlined as AudioManager?
        if (manager != null) {
          manager.unregisterAudioDeviceCallback(watchInlined as ListenScreenHeadphonesWatch)
        }
      }
      else -> {
        val key = (watchInlined as PagedScope.Row).key
        (audioInlined as HashMap<Any?, Any?>).remove(key)
      }
    }
  }
}
