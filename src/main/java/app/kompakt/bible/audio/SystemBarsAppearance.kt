/*
 * Sets or clears a single system bar appearance bit on a WindowInsetsController. Each call passes
 * that bit as the mask, so only that bit changes and the other appearance bits stay as they were.
 */
package app.kompakt.bible.audio

import android.view.WindowInsetsController

object SystemBarsAppearance {
    fun setLightNavigationBars(controller: WindowInsetsController) {
        controller.setSystemBarsAppearance(0x00000010, 0x00000010)
    }

    fun clearLightNavigationBars(controller: WindowInsetsController) {
        // A zero value under the mask clears the bit.
        controller.setSystemBarsAppearance(0x00000000, 0x00000010)
    }

    fun clearLightStatusBars(controller: WindowInsetsController) {
        controller.setSystemBarsAppearance(0x00000000, 0x00000008)
    }

    fun setLightStatusBars(controller: WindowInsetsController) {
        controller.setSystemBarsAppearance(0x00000008, 0x00000008)
    }
}
