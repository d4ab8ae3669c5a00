/*
 * Turns the Bible files a reader brings in into USFM books: database files (a verses table with
 * info and books beside it, or a Bible table with Details), Zefania and OSIS XML, USFM books, and
 * the rows of a verse-per-line file. A Draft holds the books with the names to install them under;
 * importFileWork writes it out.
 */
package app.kompakt.bible.data

import app.kompakt.bible.CapturingLambdas
import app.kompakt.bible.R
import app.kompakt.bible.of
import app.kompakt.bible.ui.SqliteTables
import java.io.InputStream

object Import {
	/** A file that can't be brought in; the message says why. */
	class Unreadable(message: String) : Exception(message)

	/** Books as (code, USFM text), with the full and short names and the about text to install them under. */
	class Draft(val books: List<Pair<String, String>>, val fullName: String, val shortName: String, val about: String)

	/** The kinds of file that can be read, for the messages. */
	val KINDS: String get() = of(R.string.translations_own_file_formats)

	/** Why an e-book is turned away. */
	val NOT_EBOOKS: String get() = of(R.string.fetch_ebooks)

	/** The book numbers of database files with a verses table, to book codes. */
	val MYBIBLE: Map<Int, String> = listOf(
		10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 190, 220, 230, 240, 250, 260,
		290, 300, 310, 330, 340, 350, 360, 370, 380, 390, 400, 410, 420, 430, 440, 450, 460,
		470, 480, 490, 500, 510, 590, 600, 610, 620, 630, 640, 650, 660, 670, 680, 690, 700, 710, 720,
		520, 530, 540, 550, 560, 570, 580, 730,
	).withIndex().associate { (i, n) -> n to Canon.books[i].code } +
		mapOf(170 to "TOB", 180 to "JDT", 270 to "WIS", 280 to "SIR", 320 to "BAR", 462 to "1MA", 464 to "2MA")

	/** OSIS book names, in canon order. */
	private val OSIS = ("Gen Exod Lev Num Deut Josh Judg Ruth 1Sam 2Sam 1Kgs 2Kgs 1Chr 2Chr Ezra Neh Esth Job Ps Prov " +
		"Eccl Song Isa Jer Lam Ezek Dan Hos Joel Amos Obad Jonah Mic Nah Hab Zeph Hag Zech Mal Matt Mark Luke John " +
		"Acts Rom 1Cor 2Cor Gal Eph Phil Col 1Thess 2Thess 1Tim 2Tim Titus Phlm Heb Jas 1Pet 2Pet 1John 2John 3John " +
		"Jude Rev").split(' ')

	private val ID = Regex("\\\\id\\s+([A-Z0-9]{3})")
	private val NOTE = Regex("<RF[^>]*>(.*?)<Rf>", RegexOption.DOT_MATCHES_ALL)
	/** Headings, and what is no verse text: Strong's numbers, morphology, note marks. */
	private val NOT_TEXT = Regex("<TS[^>]*>.*?<Ts>|<(S|m|f|n|h)>.*?</\\1>", RegexOption.DOT_MATCHES_ALL)
	private val STYLES = listOf("<FR>" to "\\wj ", "<Fr>" to "\\wj*", "<J>" to "\\wj ", "</J>" to "\\wj*",
		"<FI>" to "\\add ", "<Fi>" to "\\add*", "<i>" to "\\add ", "</i>" to "\\add*")
	private val TAG = Regex("<[^>]*>")
	private val BODY = Regex("<(biblebook|div)\\b", RegexOption.IGNORE_CASE)

	/** Verses gathered book by book, made into USFM books by [draft]. */
	class Rows {
		internal val books = LinkedHashMap<String, StringBuilder>()
		internal val names = HashMap<String, String>()
		private val chapters = HashMap<String, Int>()

		/** Verse [verse] of [book] [chapter]; [paragraph] starts a new paragraph with it. */
		fun verse(book: String, chapter: Int, verse: Int, text: String, paragraph: Boolean) {
			val usfm = books.getOrPut(book) { StringBuilder() }
			if (chapters.put(book, chapter) != chapter) usfm.append("\\c ").append(chapter).append("\n\\p\n")
			else if (paragraph) usfm.append("\\p\n")
			usfm.append("\\v ").append(verse).append(' ').append(text).append('\n')
		}

		/** The name the file gives [book]. */
		fun name(book: String, name: String) {
			names[book] = name
		}
	}

	/** The books of [rows] under these names. */
	fun draft(rows: Rows, fullName: String, shortName: String, about: String): Draft = made(
		rows.books.map { (code, usfm) ->
			code to "\\id $code\n" + (rows.names[code]?.takeIf { it.isNotBlank() }?.let { "\\h $it\n" } ?: "") + usfm
		}, fullName, shortName, about)

	/** Books in canon order; the full name capped at 60 characters, the short one at 6, made from the full one when blank. */
	private fun made(books: List<Pair<String, String>>, fullName: String, shortName: String, about: String): Draft {
		val full = collapse(fullName).trim().take(60)
		val words = full.split(' ', '-', '_').filter { it.isNotEmpty() }
		val short = collapse(shortName).trim().ifEmpty {
			if (words.size > 1) words.joinToString("") { it.take(1) }.uppercase() else full
		}.take(6)
		return Draft(books.sortedBy { Canon.order(it.first) }, full, short, about)
	}

	/** USFM books, each a whole file's text; word attributes are stripped as on unzip. */
	fun fromUsfm(name: String, about: String, chapters: List<String>): Draft = made(
		chapters.mapNotNull { text -> ID.find(text)?.let { it.groupValues[1] to Bibles.STRONGS.replace(text, "\$1") } },
		name, "", about)

	/** A database file: verses, books and info tables, or a Bible table with Details. */
	fun fromDatabase(db: SqliteTables, suggested: String): Draft {
		val tables = HashSet<String>()
		db.rows("SELECT lower(name) FROM sqlite_master") { tables += it[0].orEmpty() }
		val rows = Rows()
		if ("verses" in tables) {
			val info = HashMap<String, String>()
			if ("info" in tables) db.rows("SELECT name, value FROM info") { CapturingLambdas(2, info)(it) }
			if ("books" in tables) db.rows("SELECT book_number, long_name FROM books") { CapturingLambdas(3, rows)(it) }
			verses(db, "SELECT book_number, chapter, verse, text FROM verses ORDER BY book_number, chapter, verse", rows) { MYBIBLE[it] }
			return draft(rows, info["description"].orEmpty().ifBlank { suggested }, suggested, plainText(info["detailed_info"].orEmpty()))
		}
		if ("bible" !in tables) throw Unreadable(of(R.string.import_cant_read_kind, KINDS))
		var details = emptyList<String?>()
		if ("details" in tables) runCatching { db.rows("SELECT Title, Abbreviation, Description FROM Details") { details = it } }
		verses(db, "SELECT Book, Chapter, Verse, Scripture FROM Bible ORDER BY Book, Chapter, Verse", rows) {
			if (it in 1..66) Canon.books[it - 1].code else null
		}
		return draft(rows, details.getOrNull(0).orEmpty().ifBlank { suggested }, details.getOrNull(1).orEmpty(), plainText(details.getOrNull(2).orEmpty()))
	}

	/** The verse rows (book number, chapter, verse, text) of [sql] into [rows]; books [code] doesn't know are left out. */
	private fun verses(db: SqliteTables, sql: String, rows: Rows, code: (Int) -> String?) {
		var carry = false
		db.rows(sql) { row ->
			val book = row[0]?.toIntOrNull()?.let(code) ?: return@rows
			val chapter = row[1]?.toIntOrNull() ?: return@rows
			val verse = row[2]?.toIntOrNull() ?: return@rows
			val text = row[3].orEmpty()
			rows.verse(book, chapter, verse, cleanMySword(text), verse != 1 && carry)
			carry = endsParagraph(text)
		}
	}

	/** A Zefania XML Bible. */
	fun fromZefania(input: InputStream, suggested: String): Draft {
		val xml = String(input.readBytes(), Charsets.UTF_8)
		val head = BODY.find(xml)?.let { xml.substring(0, it.range.first) } ?: xml
		val usfm = Html.usfm(xml) { tag ->
			when (tag.name) {
				"information", "note", "xref" -> Html.Act(skip = true)
				"biblebook" -> tag.attrs["bnumber"]?.toIntOrNull()?.takeIf { it in 1..66 }?.let {
					Html.Act(open = "\n\\id ${Canon.books[it - 1].code}\n" + (tag.attrs["bname"]?.let { name -> "\\h $name\n" } ?: ""))
				} ?: Html.Act(skip = true)
				"chapter" -> Html.Act(open = "\n\\c ${tag.attrs["cnumber"]}\n\\p\n")
				"vers" -> Html.Act(open = "\n\\v ${tag.attrs["vnumber"]} ")
				"caption" -> Html.Act(heading = "s")
				"br" -> Html.Act(open = " ")
				else -> null
			}
		}
		return made(books(usfm), field(head, "title") ?: suggested, field(head, "identifier").orEmpty(),
			field(head, "rights") ?: field(head, "description").orEmpty())
	}

	/** An OSIS XML Bible, with verses as elements or as milestones. */
	fun fromOsis(input: InputStream, suggested: String): Draft {
		val xml = String(input.readBytes(), Charsets.UTF_8)
		val head = BODY.find(xml)?.let { xml.substring(0, it.range.first) } ?: xml
		val usfm = Html.usfm(xml) { tag ->
			// The first reference of an osisID such as "Gen.1.1 Gen.1.2", cut at its dots; none on an end milestone.
			val id = (tag.attrs["osisid"] ?: tag.attrs["sid"])?.takeIf { "eid" !in tag.attrs }?.substringBefore(' ')?.split('.')
			when (tag.name) {
				"header", "note" -> Html.Act(skip = true)
				"div" -> if (tag.attrs["type"] != "book" || id == null) null
					else OSIS.indexOf(id[0]).takeIf { it >= 0 }?.let { Html.Act(open = "\n\\id ${Canon.books[it].code}\n") } ?: Html.Act(skip = true)
				"chapter" -> id?.getOrNull(1)?.let { Html.Act(open = "\n\\c $it\n\\p\n") }
				"verse" -> id?.getOrNull(2)?.let { Html.Act(open = "\n\\v $it ") }
				"title" -> Html.Act(heading = "s")
				"p" -> Html.Act(open = "\n\\p\n")
				"lb" -> Html.Act(open = " ")
				"q" -> if (tag.attrs["who"] == "Jesus") Html.Act(open = "\\wj ", close = "\\wj*") else null
				else -> null
			}
		}
		return made(books(usfm), field(head, "title") ?: suggested,
			Regex("osisIDWork=\"([^\"]+)\"").find(head)?.groupValues?.get(1).orEmpty(),
			field(head, "rights") ?: field(head, "description").orEmpty())
	}

	/** The books of one USFM text, cut where each `\id` starts one. */
	private fun books(usfm: String) = usfm.split("\n\\id ").drop(1).map { it.take(3) to "\\id $it" }

	/** The plain text of the first element [name] in [xml], when it has any. */
	private fun field(xml: String, name: String): String? =
		Regex("<$name(?:\\s[^>]*)?>(.*?)</$name>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
			.find(xml)?.let { plainText(it.groupValues[1]) }?.takeIf { it.isNotBlank() }

	/** The words of a piece of HTML, its tags dropped and entities decoded. */
	fun plainText(html: String): String =
		collapse(android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY).toString()).trim()

	/** A verse's text as USFM: notes as footnotes, words of Jesus and added words marked, other markup dropped. */
	fun cleanMySword(text: String): String {
		var s = NOT_TEXT.replace(NOTE.replace(text) { "\\f + \\ft ${it.groupValues[1]}\\f*" }, "")
		for ((tag, usfm) in STYLES) s = s.replace(tag, usfm)
		return collapse(Html.decode(TAG.replace(s, " "))).trim()
	}

	/** Whether a verse's text ends its paragraph. */
	fun endsParagraph(text: String): Boolean = text.trimEnd().let { it.endsWith("<CM>") || it.endsWith("<pb/>") }
}
