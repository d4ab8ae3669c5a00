/*
 * Hosts the whole app in one Compose view and turns hardware keys into page turns. onCreate builds
 * the Compose content, passing applyDark so the UI can switch the inverted dark rendering, then
 * adds a hidden 1x1 view that holds key focus. dispatchKeyEvent maps arrow, page and optionally
 * volume keys to the shared handler. holdKeys gives focus back to the hidden view after each
 * touch, and again on the next frame whenever the pagesShown callback stored in shown is invoked.
 * The nav object comes from a ViewModel, so it survives configuration changes.
 */
package app.kompakt.bible

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.kompakt.bible.data.PageKeys
import com.calralin.mmd.ThemeMMD
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    lateinit var view: ComposeView
    lateinit var keys: View
    /**
     * Built on first use from a Screens ViewModel; the provider hands back the same instance for
     * this activity, so the factory runs only when none exists yet.
     */
    private val nav by lazy {
        val make = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = Screens() as T
        }
        ViewModelProvider(this, make)[Screens::class.java].nav
    }
    /**
     * Null until the first applyDark call, so that first call always applies whichever mode is
     * asked for.
     */
    private var shownDark: Boolean? = null

    // dark mode = invert everything through a color-matrix layer
    fun applyDark(dark: Boolean) {
        if (shownDark == dark) return   // only act on a change
        shownDark = dark
        // The matrix maps each colour channel c to 255 - c and keeps alpha, so white 255 renders
        // as 0 and a grey of 200 becomes 55; the hardware layer makes the filter cover everything
        // the Compose view draws.
        if (dark) view.setLayerType(View.LAYER_TYPE_HARDWARE, Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
            -1f, 0f, 0f, 0f, 255f,
            0f, -1f, 0f, 0f, 255f,
            0f, 0f, -1f, 0f, 255f,
            0f, 0f, 0f, 1f, 0f))) }) else view.setLayerType(View.LAYER_TYPE_NONE, null)
        window.statusBarColor = if (dark) Color.BLACK else Color.WHITE
        window.navigationBarColor = window.statusBarColor
        WindowInsetsControllerCompat(window, window.decorView).run { isAppearanceLightStatusBars = !dark; isAppearanceLightNavigationBars = !dark }
        window.decorView.setBackgroundColor(window.statusBarColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        volumeControlStream = AudioManager.STREAM_MUSIC
        view = ComposeView(this).apply { setContent { ThemeMMD { App(nav, { applyDark(it) }) } } }
        setContentView(view)
        // a 1x1 focusable view, kept out of sight; focus it so key events reach dispatchKeyEvent
        keys = View(this).apply { isFocusable = true; isFocusableInTouchMode = true; defaultFocusHighlightEnabled = false; importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }
        addContentView(keys, ViewGroup.LayoutParams(1, 1))
        // Registers this activity's lambda in the shared shown; onDestroy clears it only if it
        // still holds that same lambda, so a newer activity's registration is left in place.
        shown = pagesShown
        BibleApp.scope.launch { bibles.own.value = bibles.readOwn() }
        // Applies the stored dark setting before the first frame; later changes arrive through the
        // callback handed to App.
        applyDark(settings.values.value.dark)
    }

    private val pagesShown: () -> Unit = { keys.post { holdKeys() } }    // on the next frame

    override fun onDestroy() { if (shown == pagesShown) shown = null; super.onDestroy() }
    override fun onResume() { super.onResume(); BibleApp.resumed.value = true }
    override fun onPause() { BibleApp.resumed.value = false; super.onPause() }

    // arrow and page keys turn pages: left / page up = back, right / page down = forward
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val navigate = when (event.keyCode) { KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_PAGE_UP -> false; KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_PAGE_DOWN -> true; else -> null }
        val handler = handler
        // typing into a text field wins — never turn pages under the IME
        if (navigate != null && handler != null && window.currentFocus?.onCheckIsTextEditor() != true) {
            // Both down and up events are consumed, but only the first down with no repeats turns
            // a page, so holding a key turns just one page.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) handler(navigate)
            return true
        }
        // volume keys turn pages when enabled in settings, only on the default display
        // and while no audio is playing; DownForward makes volume down go forward
        val pageKeys = settings.values.value.pageKeys
        val volume = event.keyCode == KeyEvent.KEYCODE_VOLUME_UP || event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
        if (handler != null && pageKeys != PageKeys.Off && volume && (window.decorView.display?.displayId ?: 0) == 0 && !audio.state.value.playing) {
            // With DownForward, volume down gives true == true, forward, and volume up gives false
            // == true, back; with the other enabled setting the mapping flips.
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) handler((event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) == (pageKeys == PageKeys.DownForward))
            return true
        }
        // Keys not claimed above, including volume keys when paging is off or audio plays, keep
        // their normal behaviour.
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(ev)
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) holdKeys()    // take key focus back once a touch ends
        return handled
    }

    // give the pages keyboard focus, unless something is being typed into
    fun holdKeys() {
        if (handler == null || keys.isFocused) return        // a screen with nothing to turn
        // on the default display without a hardware keyboard there is nothing to hold focus for
        if ((window.decorView.display?.displayId ?: 0) == 0 && resources.configuration.keyboard == Configuration.KEYBOARD_NOKEYS) return
        if (window.currentFocus?.onCheckIsTextEditor() == true) return
        // Runs only when a handler exists, the hidden view lacks focus and no text editor is
        // focused.
        keys.requestFocus()
    }
}
