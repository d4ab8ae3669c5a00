/*
 * Two single-argument actions sharing a context and an int counter: one registers a device watcher
 * and returns the disposal that unregisters it, the other bumps the counter and opens Mp3.
 */
package app.kompakt.bible.ui

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper

import androidx.compose.runtime.MutableIntState

import app.kompakt.bible.audio.Mp3

internal class HeadphonesActions(private val context: Context, private val intState: MutableIntState, private val classId: Int) : (Any?) -> Any? {

  override fun invoke(p1: Any?): Any? {
    when (classId) {
      0 -> {
        // Watch audio devices while shown, stop watching on dispose.
        val audio = context.getSystemService(AudioManager::class.java)
        val watch = ListenScreenHeadphonesWatch(0, intState)
        // With no audio service nothing is registered; the returned disposal also skips a null
        // manager.
        if (audio != null) {
          audio.registerAudioDeviceCallback(watch, Handler(Looper.getMainLooper()))
        }
        return ListenScreenHeadphonesOnDispose(0, audio, watch)
      }
      else -> {
        val on = p1 as Boolean
        intState.intValue = intState.intValue + 1
        // A false argument opens Mp3 with a null address.
        Mp3.open(context, if (on) Mp3.state(context).address else null)
        return Unit
      }
    }
  }
}
