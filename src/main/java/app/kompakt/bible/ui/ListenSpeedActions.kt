/*
 * Applies a playback speed through setSpeed: classId 0 uses speed as given, 1 lowers it by 0.1 and
 * any other value raises it by 0.1.
 */
package app.kompakt.bible.ui

internal class ListenSpeedActions(private val speed: Float, private val classId: Int) : () -> Any? {

  override fun invoke(): Any? {
    when (classId) {
      0 -> {
        setSpeed(speed)
        return Unit
      }
      1 -> {
        setSpeed(speed - 0.1f)
        return Unit
      }
      else -> {
        setSpeed(speed + 0.1f)
        return Unit
      }
    }
  }
}
