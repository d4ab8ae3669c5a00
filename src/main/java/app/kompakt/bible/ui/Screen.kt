/*
 * The screens Nav keeps on its back stack. Each is a data object or a data class, so that two
 * entries for the same place are equal and Nav.open does not stack a screen on itself.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Ref

sealed class Screen {
	data object Home : Screen()
	/** The reader at the place kept in the settings. */
	data object Reader : Screen()
	/** The reader at [ref], leaving the kept place alone. */
	data class Read(val ref: Ref?) : Screen()
	/** The books of the Bible, on testament tab [tab]. */
	data class Books(val tab: Int) : Screen()
	data class Chapters(val book: String) : Screen()
	data class Verses(val book: String, val chapter: Int) : Screen()
	data object Search : Screen()
	data object Topics : Screen()
	data class Topic(val name: String) : Screen()
	data object Listen : Screen()
	data object Translations : Screen()
	data class TranslationInfo(val id: String) : Screen()
	data object TextSettings : Screen()
	data object SideKeys : Screen()
	data object Settings : Screen()
	data object About : Screen()
	data object Sources : Screen()
	data object Help : Screen()
	data object Coffee : Screen()
	data class Document(val doc: String) : Screen()
	data object Devotional : Screen()
	data object Spurgeon : Screen()
	data class LightReading(val arg: String) : Screen()
	data object Plans : Screen()
	data class Plan(val id: String) : Screen()
	data class PlanDay(val id: String, val day: Int) : Screen()
	data class SavedList(val kind: Kind) : Screen()
	data class EditNote(val id: Long) : Screen()
	data object Esv : Screen()
	data object ApiBible : Screen()
	data object ImportBible : Screen()
	data class NameBible(val id: String) : Screen()
	data object Languages : Screen()
	data class Language(val code: String) : Screen()
}
