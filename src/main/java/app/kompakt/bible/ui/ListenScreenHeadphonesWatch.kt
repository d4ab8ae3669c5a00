/*
 * Serves as the AudioDeviceCallback that HeadphonesActions registers on the main looper. Each
 * added or removed device increments the MutableIntState passed as changes, so readers of
 * that counter see every change. Any classId other than 0 ignores device events.
 */
package app.kompakt.bible.ui

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo

import androidx.compose.runtime.MutableIntState

/**
 * Bumps the change counter whenever an audio device is added or removed.
 */
internal class ListenScreenHeadphonesWatch(private val classId: Int, private val changes: Any?) : AudioDeviceCallback() {

  override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
    when (classId) {
      0 -> {
        val counter = changes as MutableIntState
        counter.intValue = counter.intValue + 1
      }
    }
  }

  override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
    when (classId) {
      0 -> {
        val counter = changes as MutableIntState
        counter.intValue = counter.intValue + 1
      }
    }
  }
}
