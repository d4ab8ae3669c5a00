/*
 * Checks that Settings gives its defaults, keeps changes across new instances, falls back when a
 * stored name is no longer known, and seals API codes through the key store.
 */
package app.kompakt.bible.data

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SettingsTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @Test
    fun keepsTheSettings() {
        val settings = Settings(context)
        assertEquals(listOf("engbsb", ReadingFont.Sans, Spacing.Normal, PageKeys.DownForward, "JHN"),
            settings.values.value.let { listOf(it.translation, it.font, it.spacing, it.pageKeys, it.book) })
        // update takes a function that builds the new values from the current ones.
        settings.update { it.copy(font = ReadingFont.Serif, textSize = 24, pageKeys = PageKeys.UpForward, book = "ROM", chapter = 8, verse = 28) }
        // Moving the place stamps it.
        assertTrue(settings.values.value.placeAt > 0)
        // A new Settings reads the saved values back from the same preferences.
        assertEquals(settings.values.value, Settings(context).values.value)
        // A name no longer known falls back to the default.
        prefs.edit().putString("font", "Lato").commit()
        assertEquals(ReadingFont.Sans, Settings(context).values.value.font)
    }

    @Test
    fun sealsTheCodes() {
        // Sealing needs the AndroidKeyStore provider, which Robolectric lacks.
        PhoneKeyStore.install()
        Settings(context).esvCode = " esv-code "
        val stored = prefs.getString("esvCode", "")!!
        // The code is trimmed before it is sealed; the stored form starts with s1: and does not
        // contain the plain code.
        assertTrue(stored, stored.startsWith("s1:") && "esv-code" !in stored)
        assertEquals("esv-code", Settings(context).esvCode)
        // A code kept in plain text from before is sealed when the settings are read; stray keys go.
        prefs.edit().putString("apiCode", "api-code").putString("askHistory", "old").commit()
        assertEquals("api-code", Settings(context).apiCode)
        assertTrue(prefs.getString("apiCode", "")!!.startsWith("s1:"))
        assertFalse(prefs.contains("askHistory"))
    }
}
