/*
 * Draws one of three sheet bodies, casting t, nav and added to the types each branch needs, so a
 * mismatched call throws ClassCastException. Every finishing button writes null into added. In the
 * daily-reading branch, added instead carries the settings whose font styles the text.
 */
package app.kompakt.bible.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.kompakt.bible.BibleApp
import app.kompakt.bible.R
import app.kompakt.bible.data.Canon
import app.kompakt.bible.data.Daily
import app.kompakt.bible.data.Kept
import app.kompakt.bible.data.Settings
import app.kompakt.bible.data.Translation
import app.kompakt.bible.of

/** Buttons after an import (0), a tappable daily reading (1), or the keep-offline buttons (2). */
@Composable
fun ImportSheetContent(t: Any?, nav: Any?, added: MutableState<Any?>, which: Int) {
    when (which) {
        0 -> {
            val translation = t as Translation
            val navigator = nav as Nav
            // Reading it makes the translation current, clears added and leaves the screen; Done
            // only clears added.
            BigButton(of(R.string.import_read_it), true) {
                BibleApp.settings.update(TranslationSettingsUpdate(translation, 0))
                added.value = null
                navigator.read()
            }
            BigButton(of(R.string.common_done)) { added.value = null }
        }
        1 -> {
            val reading = t as Daily.Reading
            val navigator = nav as Nav
            val ref = Canon.parse(reading.ref)
            Column(
                Modifier.fillMaxWidth()
                    .clickable(remember { MutableInteractionSource() }, null, role = Role.Button) {
                        navigator.open(Screen.Read(ref))
                    }
                    .padding(top = 6.dp, bottom = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    italics(reading.key),
                    fontSize = 23.sp,
                    fontFamily = Fonts.of((added.value as Settings.Values).font),
                    textAlign = TextAlign.Center,
                    lineHeight = 32.sp,
                    style = MaterialTheme.typography.bodyLarge.copy(color = Color.Black)
                )
                Text(
                    reading.ref,
                    Modifier.padding(top = 8.dp),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Flourish(Modifier.padding(top = 16.dp))
            }
        }
        else -> {
            val id = t as String
            val kept = nav as Kept
            // Keep hands the id and the chosen Kept mode to the library before clearing added;
            // Cancel only clears it.
            BigButton(of(R.string.translations_keep_it), true) {
                BibleApp.bibles.keepOffline(BibleApp.scope, id, kept, false)
                added.value = null
            }
            BigButton(of(R.string.common_cancel)) { added.value = null }
        }
    }
}
