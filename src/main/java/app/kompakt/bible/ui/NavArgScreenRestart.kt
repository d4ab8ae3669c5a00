/*
 * Stores a navigator, a string argument and a change mask, and when the composer invokes it, calls
 * one screen function chosen by classId with the same nav and arg. Every branch rebuilds the
 * change mask the same way, from the captured changed value with its lowest bit forced on, passed
 * through updateChangedFlags.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.kompakt.bible.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import app.kompakt.bible.compose

// Restart lambda shared by several screens; classId picks the screen to recompose.
class NavArgScreenRestart(
    @JvmField val nav: Nav,
    @JvmField val arg: String,
    @JvmField val changed: Int,
    @JvmField val classId: Int,
) : (ComposerImpl, Int) -> Unit {
    /**
     * The flags argument is ignored, so the mask handed on always comes from the changed field
     * captured at construction, not from this call.
     */
    override fun invoke(composerImpl: ComposerImpl, flags: Int) {
        // Several ids lead to identical calls: 0 and 1 both reach DocumentScreen, and 2, 3 and 4
        // all reach ChaptersScreen.
        when (classId) {
            // Worked mask: changed = 4 becomes 4 or 1 = 5 before updateChangedFlags, and changed =
            // 5 stays 5.
            0 ->
                DocumentScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            1 ->
                DocumentScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            2 ->
                ChaptersScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            3 ->
                ChaptersScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            4 ->
                ChaptersScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            5 ->
                LightReading(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            6 ->
                NameBibleScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            7 ->
                NameBibleScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            8 ->
                PlanScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            9 ->
                PlanScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            10 ->
                TranslationInfoScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            // Id 11 is the last explicit case, so 12 and above, and any negative id, reach the
            // LanguageScreen branch.
            11 ->
                TranslationInfoScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
            else ->
                LanguageScreen(nav, arg, composerImpl, updateChangedFlags(changed or 1))
        }
    }
}

// The screens in the lowered form the class above calls them in; [changed] goes unused.
private fun DocumentScreen(nav: Nav, arg: String, composer: Composer, changed: Int) = composer.compose { DocumentScreen(nav, arg) }
private fun ChaptersScreen(nav: Nav, arg: String, composer: Composer, changed: Int) = composer.compose { ChaptersScreen(nav, arg) }
private fun LightReading(nav: Nav, arg: String, composer: Composer, changed: Int) = composer.compose { LightReading(nav, arg) }
private fun NameBibleScreen(nav: Nav, arg: String, composer: Composer, changed: Int) = composer.compose { NameBibleScreen(nav, arg) }
private fun PlanScreen(nav: Nav, arg: String, composer: Composer, changed: Int) = composer.compose { PlanScreen(nav, arg) }
private fun TranslationInfoScreen(nav: Nav, arg: String, composer: Composer, changed: Int) = composer.compose { TranslationInfoScreen(nav, arg) }
private fun LanguageScreen(nav: Nav, arg: String, composer: Composer, changed: Int) = composer.compose { LanguageScreen(nav, arg) }
