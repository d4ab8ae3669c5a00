/*
 * Draws the fixed pieces of the online translations help and of the plan and saved screens:
 * headings, step notes, titled info rows, dashed notes, glyphs and icon tiles. Each
 * OnlineScreenLambda carries an integer id. Its invoke takes a Composer plus a changed bitmask,
 * casts them, and picks one element by that id through a single when. The companion holds one
 * shared instance per id, so callers can pass the same function object every time. Text comes
 * either from text, which falls back to the bundled English table when resources is null,
 * or from of.
 */
package app.kompakt.bible.ui

import android.content.res.Resources

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import app.kompakt.bible.compose
import androidx.compose.ui.unit.dp

import app.kompakt.bible.R
import app.kompakt.bible.Words
import app.kompakt.bible.data.Online
import app.kompakt.bible.of
import app.kompakt.bible.resources

/**
 * Resolves a string through the app resources, or through the bundled English
 * table while no resources are available.
 */
private fun text(id: Int): String {
    // No arguments are supplied, so the table template reaches Words.English.format with nothing
    // to substitute.
    val args = arrayOf<Any>()
    // resources is read once into a local, so the null check and the getString call below
    // are sure to see the same value.
    val resources: Resources? = app.kompakt.bible.resources
    return if (resources == null) {
        // The resource id is mapped to a name through Words.English.names, and that name looks up
        // the template in Words.English.strings; a missing entry gives null, which the elvis on
        // the next line replaces before formatting.
        val template = Words.English.strings[Words.English.names[id]] as String?
        Words.English.format(template ?: "", *args)
    } else {
        // With resources available, the string comes straight from Android and the English table
        // is not consulted.
        resources.getString(id)
    }
}

/**
 * Shared composable content for the online translations screen and the plan
 * and saved screens; [id] selects which piece is drawn.
 */
class OnlineScreenLambda(
    val id: Int,
) : (Any?, Any?) -> Unit {
    /**
     * Both arguments arrive as Any? because the class implements the two-argument function type,
     * so they are cast before use.
     */
    override operator fun invoke(composerArg: Any?, changedArg: Any?) {
        // An argument of the wrong type throws ClassCastException here, before anything is drawn.
        val composer = composerArg as Composer
        // changed may be any Number; it is narrowed to Int so the bit test in each branch works.
        val changed = (changedArg as Number).toInt()
        when (id) {
            0 -> {
                // Every branch applies the same rule. When the low two bits of changed equal 2 and
                // the composer reports it is skipping, skipToGroupEnd skips the group so the
                // composer stays aligned. For example, changed = 6 gives 6 and 3 = 2, so the
                // element is skipped. With changed = 0 or 1, or when the composer is not skipping,
                // the element is drawn.
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Heading(text(R.string.online_getting_a_code)) }
            }
            1 -> {
                // Every Note branch passes the resolved text, then null and false, then two
                // integer masks; only the string resource differs between them.
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_api_form_note)) }
            }
            2 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_api_step_1)) }
            }
            3 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_api_step_2)) }
            }
            4 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_api_step_3)) }
            }
            5 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_api_step_4)) }
            }
            6 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_api_step_5)) }
            }
            7 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_api_step_6)) }
            }
            8 -> {
                // The info rows for ids 8 to 10 and 16 resolve both title and body through
                // of rather than text, so they do not use text's English-table fallback.
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else InfoRow(of(R.string.online_api_free_plan_title), of(R.string.online_api_free_plan_text), composer, 0b0)
            }
            9 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else InfoRow(of(R.string.online_api_offline_title), of(R.string.online_api_offline_text), composer, 0b0)
            }
            10 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else InfoRow(of(R.string.online_api_privacy_title), of(R.string.online_api_privacy_text), composer, 0b0)
            }
            11 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_api_none_english)) }
            }
            12 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_esv_step_1)) }
            }
            13 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_esv_step_2)) }
            }
            14 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_esv_step_3)) }
            }
            15 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.online_esv_step_4)) }
            }
            16 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else InfoRow(of(R.string.online_esv_kept_title), of(R.string.online_esv_kept_text), composer, 0b0)
            }
            17 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else InfoRow(text(R.string.online_copyright), Online.ESV.copyright, composer, 0b0)
            }
            18 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { DashedNote(text(R.string.online_api_intro)) }
            }
            19 -> {
                // Ids 19 and 26 draw the same PlanGlyph, at 26 dp here and at 30 dp for id 26.
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { PlanGlyph(26.dp) }
            }
            20 -> {
                // BookmarkGlyph takes a size, two integers and a boolean around the composer, an
                // argument order unlike the other glyph calls.
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { BookmarkGlyph(size = 26.dp) }
            }
            21 -> {
                // Icon tiles wrap content taken from PlanAndSavedPieces;
                // ids 21, 23 and 27 differ only in which of its lambdas they pass.
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { IconTile(bookmarkIcon as @Composable () -> Unit) }
            }
            22 -> {
                // PencilGlyph is the only glyph here given two integer masks after the composer.
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { PencilGlyph(24.dp) }
            }
            23 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { IconTile(pencilIcon as @Composable () -> Unit) }
            }
            24 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Note(text(R.string.saved_note_deleted)) }
            }
            25 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { Heading(text(R.string.plans_more)) }
            }
            26 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { PlanGlyph(30.dp) }
            }
            27 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { IconTile(bigPlanIcon as @Composable () -> Unit) }
            }
            28 -> {
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { DashedNote(text(R.string.plans_own_pace)) }
            }
            else -> {
                // Any id not matched above, which means 29 but also any negative or larger value,
                // draws the DoneGlyph at 30 dp.
                if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd()
                else composer.compose { DoneGlyph(30.dp) }
            }
        }
    }

    /**
     * One instance per id from 0 to 29 is kept here. Since invoke depends only on id, each
     * instance draws the same element every time it is called.
     */
    companion object {
        /**
         * JvmField exposes each instance as a plain static field on OnlineScreenLambda, without a
         * getter.
         */
        @JvmField
        val apiFormNote: OnlineScreenLambda = OnlineScreenLambda(1)

        @JvmField
        val apiStep1Note: OnlineScreenLambda = OnlineScreenLambda(2)

        @JvmField
        val apiStep2Note: OnlineScreenLambda = OnlineScreenLambda(3)

        @JvmField
        val apiStep3Note: OnlineScreenLambda = OnlineScreenLambda(4)

        @JvmField
        val apiStep4Note: OnlineScreenLambda = OnlineScreenLambda(5)

        @JvmField
        val apiStep5Note: OnlineScreenLambda = OnlineScreenLambda(6)

        @JvmField
        val apiStep6Note: OnlineScreenLambda = OnlineScreenLambda(7)

        @JvmField
        val apiFreePlanRow: OnlineScreenLambda = OnlineScreenLambda(8)

        @JvmField
        val apiOfflineRow: OnlineScreenLambda = OnlineScreenLambda(9)

        /**
         * gettingCodeHeading is declared after apiOfflineRow, but every field is set when the
         * companion initializes, so this order does not change which id any field holds.
         */
        @JvmField
        val gettingCodeHeading: OnlineScreenLambda = OnlineScreenLambda(0)

        @JvmField
        val apiPrivacyRow: OnlineScreenLambda = OnlineScreenLambda(10)

        @JvmField
        val apiNoneEnglishNote: OnlineScreenLambda = OnlineScreenLambda(11)

        @JvmField
        val esvStep1Note: OnlineScreenLambda = OnlineScreenLambda(12)

        @JvmField
        val esvStep2Note: OnlineScreenLambda = OnlineScreenLambda(13)

        @JvmField
        val esvStep3Note: OnlineScreenLambda = OnlineScreenLambda(14)

        @JvmField
        val esvStep4Note: OnlineScreenLambda = OnlineScreenLambda(15)

        @JvmField
        val esvKeptRow: OnlineScreenLambda = OnlineScreenLambda(16)

        @JvmField
        val esvCopyrightRow: OnlineScreenLambda = OnlineScreenLambda(17)

        @JvmField
        val apiIntroNote: OnlineScreenLambda = OnlineScreenLambda(18)

        @JvmField
        val planGlyph: OnlineScreenLambda = OnlineScreenLambda(19)

        @JvmField
        val bookmarkGlyph: OnlineScreenLambda = OnlineScreenLambda(20)

        @JvmField
        val bookmarkTile: OnlineScreenLambda = OnlineScreenLambda(21)

        @JvmField
        val pencilGlyph: OnlineScreenLambda = OnlineScreenLambda(22)

        @JvmField
        val pencilTile: OnlineScreenLambda = OnlineScreenLambda(23)

        @JvmField
        val noteDeletedNote: OnlineScreenLambda = OnlineScreenLambda(24)

        @JvmField
        val morePlansHeading: OnlineScreenLambda = OnlineScreenLambda(25)

        @JvmField
        val bigPlanGlyph: OnlineScreenLambda = OnlineScreenLambda(26)

        @JvmField
        val planTile: OnlineScreenLambda = OnlineScreenLambda(27)

        @JvmField
        val ownPaceNote: OnlineScreenLambda = OnlineScreenLambda(28)

        /**
         * doneGlyph has no case of its own and always reaches the else branch.
         */
        @JvmField
        val doneGlyph: OnlineScreenLambda = OnlineScreenLambda(29)
    }
}
