/*
 * Sets or clears a single system bar appearance bit on a WindowInsetsController. Each call passes
 * that bit as the mask, so only that bit changes and the other appearance bits stay as they were.
 */
package app.kompakt.bible.audio

import android.view.WindowInsetsController

object SystemBarsAppearance {
    fun setLightNavigationBars(controller: WindowInsetsController) {
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
    }

    fun clearLightNavigationBars(controller: WindowInsetsController) {
        // A zero value under the mask clears the bit.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
    }

    fun clearLightStatusBars(controller: WindowInsetsController) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
    }

    fun setLightStatusBars(controller: WindowInsetsController) {
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
    }
}
