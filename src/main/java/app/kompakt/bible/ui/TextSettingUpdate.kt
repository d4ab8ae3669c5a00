/*
 * Stores value through settings.update, as size when classId is 0 and as spacing for any other id.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.Spacing
import app.kompakt.bible.settings

class TextSettingUpdate(
  private val value: Int,
  private val classId: Int,
) : Function0<Unit> {
  override fun invoke() {
    when (classId) {
      0 -> settings.update { it.copy(textSize = value) }
      else -> settings.update { it.copy(spacing = Spacing.entries[value]) }
    }
  }
}
