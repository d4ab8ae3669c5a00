/*
 * Runs one of three composables that take no captured arguments: Credits, HeadphonesRow or
 * BookTile, chosen by classId 0, 1 or any other value.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.ComposerImpl
import kotlin.ResultKt
import kotlin.UnsignedKt
import androidx.compose.runtime.updateChangedFlags

class CommonSyntheticLambda26(
    val changed: Int,
    val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, unused: Int) {
        when (classId) {
            // These callees take the mask before the composer, unlike the other classes here,
            // which pass the composer first.
            0 -> CommonKt.Credits(updateChangedFlags(changed or 1), composer)
            1 -> ResultKt.HeadphonesRow(updateChangedFlags(changed or 1), composer)
            else -> UnsignedKt.BookTile(updateChangedFlags(changed or 1), composer)
        }
    }
}
