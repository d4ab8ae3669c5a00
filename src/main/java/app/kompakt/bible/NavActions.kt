/*
 * Maps a fixed integer index to one navigation action on a Nav, so one function-typed class can
 * serve as many different click handlers. Each instance keeps its Nav and index from construction,
 * and invoke either pushes a screen with nav.open, pops with nav.back, or resets nav.stack to a
 * single root screen. Indexes 0 and 15 rebuild the stack directly.
 */
package app.kompakt.bible

import app.kompakt.bible.data.Kind
import app.kompakt.bible.ui.Nav
import app.kompakt.bible.ui.Screen

/**
 * Holds no state besides the Nav and index, so the same instance gives the same action every time
 * it is invoked.
 */
class NavActions(
    private val nav: Nav,
    private val index: Int
) : () -> Unit {

    override fun invoke(): Unit {
        when (index) {
            0 -> {
                // Nothing left to go back to: start over at the home screen
                if (!nav.back()) {
                    // Clearing first means the stack ends with Home as its only entry.
                    nav.stack.clear()
                    nav.stack.add(Screen.Home)
                }
            }
            1 -> {
                nav.open(Screen.Listen)
            }
            2 -> {
                nav.back()
            }
            3 -> {
                nav.open(Screen.Translations)
            }
            4 -> {
                nav.open(Screen.TextSettings)
            }
            5 -> {
                nav.back()
            }
            6 -> {
                nav.back()
            }
            7 -> {
                nav.open(Screen.Search)
            }
            8 -> {
                // Books is opened with argument 0 here.
                nav.open(Screen.Books(0))
            }
            9 -> {
                nav.open(Screen.Topics)
            }
            10 -> {
                nav.back()
            }
            11 -> {
                nav.back()
            }
            12 -> {
                nav.back()
            }
            13 -> {
                nav.open(Screen.Listen)
            }
            14 -> {
                nav.open(Screen.Devotional)
            }
            15 -> {
                // Replaces the whole history, leaving Plans as the only entry on the stack.
                nav.stack.clear()
                nav.stack.add(Screen.Plans)
            }
            16 -> {
                nav.open(Screen.Search)
            }
            17 -> {
                nav.open(Screen.Settings)
            }
            18 -> {
                nav.open(Screen.Spurgeon)
            }
            19 -> {
                nav.back()
            }
            20 -> {
                nav.back()
            }
            21 -> {
                nav.back()
            }
            22 -> {
                nav.back()
            }
            23 -> {
                nav.back()
            }
            24 -> {
                nav.back()
            }
            25 -> {
                nav.back()
            }
            26 -> {
                nav.back()
            }
            27 -> {
                nav.back()
            }
            28 -> {
                nav.open(Screen.SavedList(Kind.Highlight))
            }
            else -> {
                // Catches every index not matched above, including negatives and values above 28,
                // so any such index opens the bookmark list.
                nav.open(Screen.SavedList(Kind.Bookmark))
            }
        }
    }
}
