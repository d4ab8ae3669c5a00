/*
 * Keeps a back stack of screens that composition observes, starting at Home. open pushes unless
 * the screen is already on top, read trims back to Reader or pushes it, and back pops but never
 * the last entry.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.mutableStateListOf

class Nav {

	val stack = mutableStateListOf<Screen>(Screen.Home)

	val top: Screen
		get() = stack.last()

	fun open(s: Screen) {
		if (top != s) stack.add(s)
	}

	fun read() {
		val i = stack.indexOf(Screen.Reader)
		when {
			i >= 0 ->
				while (stack.size > i + 1) stack.removeAt(stack.lastIndex)

			else   ->
				stack.add(Screen.Reader)
		}
	}

	fun back(): Boolean =
		if (stack.size > 1) {
			stack.removeAt(stack.lastIndex)
			true
		} else {
			false
		}
}
