/*
 * A short buzz under the finger for a tap that opens another screen.
 */
package app.kompakt.bible.ui

import android.os.VibrationEffect
import android.os.Vibrator
import app.kompakt.bible.BibleApp

/** Gives a tap a short tick of the vibrator, where the phone has one. */
fun haptic() {
    val vibrator = BibleApp.instance.getSystemService(Vibrator::class.java) ?: return
    if (vibrator.hasVibrator()) vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
}
