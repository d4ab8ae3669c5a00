/*
 * Supplies fixed pieces of Compose UI as shared function objects. Each CommonLambdaComposable
 * carries an integer id, and invoke(composer, changed) picks that id's content: text notes and
 * headings, drawn glyphs, or a gold framed square. Every branch first tests the low two bits of
 * changed together with composer.skipping, so content already in the composition can be skipped
 * instead of emitted again. Text comes through text(), which uses the app's resources when they
 * exist and the built-in English table otherwise. The companion object keeps one instance per id,
 * so callers share the same objects across compositions.
 */
package app.kompakt.bible.ui

import android.content.res.Resources
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.kompakt.bible.R
import app.kompakt.bible.compose
import androidx.compose.runtime.cache
import app.kompakt.bible.Words
import app.kompakt.bible.of
import app.kompakt.bible.resources

// Reads a string from the app's resources, or from the built-in English table when none are loaded.
private fun text(id: Int): String {
    // resources is read once into a local, so the null check and the getString call see the same
    // value.
    val res: Resources? = resources
    return if (res == null) {
        // Without resources, the id is mapped to a name and then to an English string; when the
        // string table has no entry for that name, an empty string is passed to format instead of
        // throwing.
        val s = Words.English.strings[Words.English.names[id]]
        Words.English.format(s ?: "")
    } else {
        res.getString(id)
    }
}

/**
 * Implements the two-argument function type directly, so one class serves every id. Both
 * parameters are Any?, so a caller must pass a Composer and a Number, or the casts in invoke throw
 * ClassCastException.
 */
class CommonLambdaComposable(val classId: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // These casts also smart-cast both parameters for the rest of invoke, so the branches can
        // call Composer and Number members directly.
        composer as Composer
        changed as Number
        when (classId) {
            // No content; only the skip check.
            0 -> if ((changed.toInt() and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }

            // Branches with content invert the test: they emit unless the bits equal 2 and the
            // composer is skipping. The else branch's skipToGroupEnd keeps the group's earlier
            // output in place.
            1 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { Note(text(R.string.coffee_body)) }
            } else {
                composer.skipToGroupEnd()
            }

            2 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { Note(text(R.string.coffee_scan), centered = true) }
            } else {
                composer.skipToGroupEnd()
            }

            3 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                // Fixed side of the square; at a density of 2 this is 56 px.
                val width = 28.dp
                // The draw lambda is remembered, so Canvas receives the same instance on every
                // recomposition of this group.
                val draw = composer.cache(false) { { scope: DrawScope ->
                    with(scope) {
                        // Fills the whole canvas first; the brighter outline is painted over this
                        // fill.
                        drawRect(color = GOLD)
                        // The stroke width is converted inside the draw call, so it follows the
                        // density of the current scope.
                        val stroke = 1.5.dp.toPx()
                        // A stroke is centered on its path, so the outline is moved in by half a
                        // stroke and shrunk by a whole one. With a 3 px stroke on a 56 px square,
                        // the path runs from 1.5 to 54.5 and the painted edge reaches exactly 0
                        // and 56.
                        val inset = stroke / 2
                        drawRect(
                            color = GOLD_BRIGHT,
                            topLeft = Offset(inset, inset),
                            size = Size(this.size.width - stroke, this.size.height - stroke),
                            style = Stroke(width = stroke),
                        )
                    }
                    }
                }
                composer.compose { Canvas(Modifier.size(width), draw) }
            } else {
                composer.skipToGroupEnd()
            }

            4 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { SearchGlyph(28.dp) }
            } else {
                composer.skipToGroupEnd()
            }

            5 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { SmallBookGlyph(44.dp, 2.dp) }
            } else {
                composer.skipToGroupEnd()
            }

            6 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                // The 36 dp glyph is centered in a 44 dp box, leaving 4 dp on each side.
                composer.compose { Box(
                    modifier = Modifier.size(44.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    SearchGlyph(36.dp)
                } }
            } else {
                composer.skipToGroupEnd()
            }

            // No content; only the skip check.
            7 -> if ((changed.toInt() and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }

            8 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                // This is the same call as id 4, so both ids render the same glyph.
                composer.compose { SearchGlyph(28.dp) }
            } else {
                composer.skipToGroupEnd()
            }

            9 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { SpeakerGlyph(24.dp) }
            } else {
                composer.skipToGroupEnd()
            }

            10 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { PlanGlyph(24.dp) }
            } else {
                composer.skipToGroupEnd()
            }

            11 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                // This is the same call as id 10, so ids 10 and 11 render identically.
                composer.compose { PlanGlyph(24.dp) }
            } else {
                composer.skipToGroupEnd()
            }

            12 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { DashedNote(text(R.string.import_optional_note)) }
            } else {
                composer.skipToGroupEnd()
            }

            13 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { Heading(text(R.string.import_brought_in)) }
            } else {
                composer.skipToGroupEnd()
            }

            14 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { Heading(text(R.string.import_files_it_reads)) }
            } else {
                composer.skipToGroupEnd()
            }

            15 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { Note(text(R.string.import_kinds_note)) }
            } else {
                composer.skipToGroupEnd()
            }

            16 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { Note(text(R.string.import_not_ebooks_note)) }
            } else {
                composer.skipToGroupEnd()
            }

            17 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { Heading(text(R.string.import_getting_file_heading)) }
            } else {
                composer.skipToGroupEnd()
            }

            18 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { Note(text(R.string.import_getting_file_note)) }
            } else {
                composer.skipToGroupEnd()
            }

            19 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                // This row receives of(...) results instead of strings from text(), so the
                // English-table fallback in text() is not used here.
                composer.compose { InfoRow(
                    of(R.string.import_yours_to_add),
                    of(R.string.import_yours_to_add_note),
                ) }
            } else {
                composer.skipToGroupEnd()
            }

            20 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                // Ids 20 and 21 differ only in the boolean passed to Arrow.
                composer.compose { Arrow(false) }
            } else {
                composer.skipToGroupEnd()
            }

            21 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { Arrow(true) }
            } else {
                composer.skipToGroupEnd()
            }

            22 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                // Ids 22 and 23 differ only in the boolean passed to StepIcon.
                composer.compose { StepIcon(40.dp, false) }
            } else {
                composer.skipToGroupEnd()
            }

            23 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { StepIcon(40.dp, true) }
            } else {
                composer.skipToGroupEnd()
            }

            24 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                // Ids 24 and 25 draw at 24 dp; id 26 takes the glyph's default size.
                composer.compose { SpeedGlyph(24.dp) }
            } else {
                composer.skipToGroupEnd()
            }

            25 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { TimerGlyph(24.dp) }
            } else {
                composer.skipToGroupEnd()
            }

            26 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { SmallBookGlyph() }
            } else {
                composer.skipToGroupEnd()
            }

            27 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { CloseGlyph(22.dp) }
            } else {
                composer.skipToGroupEnd()
            }

            28 -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                composer.compose { DashedNote(text(R.string.online_esv_intro)) }
            } else {
                composer.skipToGroupEnd()
            }

            else -> if ((changed.toInt() and 3) != 2 || !composer.skipping) {
                // This branch catches every id not listed above, including 29 from gettingCodeHeading, so an
                // out-of-range id shows this heading instead of failing.
                composer.compose { Heading(text(R.string.online_getting_a_code)) }
            } else {
                composer.skipToGroupEnd()
            }
        }
        // Always returns Unit; all output goes into the composer as a side effect.
        return Unit
    }

    /**
     * Holds one shared instance per id. empty and homeEmpty emit nothing, and gettingCodeHeading relies on
     * the else branch.
     */
    companion object {
        val coffeeBodyNote = CommonLambdaComposable(1)
        val coffeeScanNote = CommonLambdaComposable(2)
        val empty = CommonLambdaComposable(0)
        val goldFramedSquare = CommonLambdaComposable(3)
        val searchGlyph = CommonLambdaComposable(4)
        val bigBookGlyph = CommonLambdaComposable(5)
        val bigSearchGlyph = CommonLambdaComposable(6)
        val homeEmpty = CommonLambdaComposable(7)
        val homeSearchGlyph = CommonLambdaComposable(8)
        val speakerGlyph = CommonLambdaComposable(9)
        val planGlyph = CommonLambdaComposable(10)
        val otherPlanGlyph = CommonLambdaComposable(11)
        val importOptionalNote = CommonLambdaComposable(12)
        val importBroughtInHeading = CommonLambdaComposable(13)
        val importFilesItReadsHeading = CommonLambdaComposable(14)
        val importKindsNote = CommonLambdaComposable(15)
        val importNotEbooksNote = CommonLambdaComposable(16)
        val importGettingFileHeading = CommonLambdaComposable(17)
        val importGettingFileNote = CommonLambdaComposable(18)
        val importYoursToAddRow = CommonLambdaComposable(19)
        val backArrow = CommonLambdaComposable(20)
        val forwardArrow = CommonLambdaComposable(21)
        val stepBackIcon = CommonLambdaComposable(22)
        val stepForwardIcon = CommonLambdaComposable(23)
        val speedGlyph = CommonLambdaComposable(24)
        val timerGlyph = CommonLambdaComposable(25)
        val bookGlyph = CommonLambdaComposable(26)
        val closeGlyph = CommonLambdaComposable(27)
        val esvIntroNote = CommonLambdaComposable(28)
        val gettingCodeHeading = CommonLambdaComposable(29)
    }
}
