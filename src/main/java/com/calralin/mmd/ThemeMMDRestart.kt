/*
 * Restarts one of several composables when the runtime recomposes: the stored classId picks which
 * function to call, and the three captured arguments are cast back to that function's parameter
 * types. The flags passed in at call time and the stored changed value are not used.
 */
package com.calralin.mmd

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.kompakt.bible.compose
import app.kompakt.bible.ui.SquareKey
import androidx.compose.ui.Modifier
import app.kompakt.bible.ui.Bar
import app.kompakt.bible.ui.BarPlace
import app.kompakt.bible.ui.Centered
import app.kompakt.bible.ui.UndoBar

// Recomposition callback; classId selects which composable is called again with the captured arguments.
class ThemeMMDRestart(private val changed: Int, private val classId: Int, private val first: Any?, private val second: Any?, private val third: Any?) : Function2<Composer, Int, Unit> {

    /**
     * The result comes only from the captured fields, so one instance always repeats the same call
     * with the same arguments.
     */
    override fun invoke(composer: Composer, flags: Int) {
        when (classId){
            0 -> {
                // Each cast assumes the captured values were stored in this callee's parameter
                // order. A mismatch throws ClassCastException during recomposition.
                composer.compose { ThemeMMD(first as ColorScheme, second as Typography, third as @Composable () -> Unit) }
                return
            }
            1 -> {
                composer.compose { Centered(first as String, second as List<String>, third as @Composable () -> Unit) }
                return
            }
            2 -> {
                composer.compose { UndoBar(first as Modifier, second as String, third as Function0<Unit>) }
                return
            }
            3 -> {
                composer.compose { SquareKey(first as String, second as Function0<Unit>, third as String) }
                return
            }
        }
        // Any classId outside 0 to 3 ends up here, so a new case needs its own branch above this
        // call.
        composer.compose { Bar(first as () -> BarPlace?, second as Function0<Unit>, third as Function0<Unit>) }
    }

}
