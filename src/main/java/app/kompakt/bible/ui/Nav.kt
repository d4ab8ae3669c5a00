/*
 * Keeps a back stack of screens that composition observes, starting at Home. open pushes unless
 * the screen is already on top, read trims back to Reader or pushes it, and back pops but never
 * the last entry.
 */
package app.kompakt.bible.ui

import androidx.compose.runtime.mutableStateListOf
import app.kompakt.bible.bible
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Translation
import app.kompakt.bible.settings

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

	fun openSearch() = open(Screen.Search)

	/** The settings, or with [dest] (SOURCES ... OWN_FILE) one of the pages the settings lead to. */
	fun openSettings(dest: Int? = null) {
		if (dest == null) open(Screen.Settings) else SettingsPageOpener(this, dest)()
	}

	fun openInfo(t: Translation) = open(Screen.TranslationInfo(t.id))

	fun navigate(route: Screen) = open(route)

	/**
	 * Keeps [ref] as the reading place and shows the reader there. With [allowNearby], a verse
	 * that the open translation lacks gives way to the nearest one before it.
	 */
	fun passage(ref: Ref, allowNearby: Boolean = false) {
		val verses = if (allowNearby) bible()?.chapter(ref.book, ref.chapter)?.verses?.keys else null
		val verse = verses?.filter { it <= ref.verse }?.maxOrNull() ?: ref.verse
		settings.update { it.copy(book = ref.book, chapter = ref.chapter, verse = verse) }
		read()
	}

	fun toChapters(book: String) = open(Screen.Chapters(book))

	fun toVerses(book: String, chapter: Int) = open(Screen.Verses(book, chapter))

	fun toChapter(book: String, chapter: Int, verse: Int = 0) = passage(Ref(book, chapter, verse), verse > 0)

	fun toTopic(topic: String) = open(Screen.Topic(topic))

	/** The pages openSettings leads to: the ids of the settings' own actions (SettingsPageOpener). */
	companion object {
		const val SOURCES = 3
		const val COFFEE = 4
		const val SIDE = 7
		const val HELP = 8
		const val ABOUT = 9
		const val API_KEY = 12
		const val OWN_FILE = 13
	}
}

/** The screens the home screen's rows go to by name. */
object Routes {
	val LEST_WE_FORGET: Screen = Screen.Spurgeon
	val FIND_BOOKS: Screen = Screen.Books(0)
	val FIND_TOPICS: Screen = Screen.Topics
}
