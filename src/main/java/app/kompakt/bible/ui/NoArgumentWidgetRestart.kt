/*
 * Runs one of three composables that take no captured arguments: Credits, HeadphonesRow or
 * BookTile, chosen by classId 0, 1 or any other value.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import app.kompakt.bible.compose
import androidx.compose.runtime.ComposerImpl

class NoArgumentWidgetRestart(
    val changed: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            0 -> composer.compose { Credits() }
            1 -> composer.compose { HeadphonesRow() }
            else -> composer.compose { BookTile() }
        }
    }
}
