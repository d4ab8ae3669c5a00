package app.kompakt.bible.data

import java.io.FileNotFoundException
import java.io.UnsupportedEncodingException

/**
 * One Bible translation: its books and how to read chapters of it.
 */
abstract class Bible(val id: String) {

    /** Books that are part of this Bible. */
    abstract val books: List<BookInfo>

    /** Metadata of the book with the given code, or null if this Bible doesn't have it. */
    fun info(code: String): BookInfo? = books.find { it.code == code }
    /**
     * Does nothing by default; overrides may throw FileNotFoundException.
     */
    @Throws(FileNotFoundException::class)
    open fun warm() {
    }

    /**
     * Defaults to calling chapter() directly without suspending; being suspend lets overrides
     * fetch the chapter first.
     */
    open suspend fun load(code: String, chap: Int): Chapter? = chapter(code, chap)

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun prepare(code: String) {
    }

    /**
     * Get a chapter.
     *
     * @param code book code.
     * @param chap Chapter number.
     * @return Chapter content.
     */
    abstract fun chapter(code: String, chap: Int): Chapter?

    /**
     * Search this Bible for [query].
     */
    @Throws(Net.Failure::class, FileNotFoundException::class, UnsupportedEncodingException::class)
    abstract fun search(query: String, limit: Int): Pair<List<Hit>, Int>

    /**
     * Get copyright info
     */
    abstract fun copyright(): String

    /**
     * True exactly when the instance is an OnlineBible, unless a subclass overrides the getter.
     */
    open val online: Boolean
        get() = this is OnlineBible

    /**
     * Search result
     * @param ref reference: book, chapter and verse number of the hit.
     * @param text verse matching the search query.
     * @param from source of the hit.
     */
    class Hit(val ref: Ref, val text: String, val from: String?)

    /**
     * Get name of a book.
     * @param code book code.
     * @return Name of the given book.
     */
    fun name(code: String): String = info(code)?.name ?: Canon.name(code)

    /** The text of one verse, or "" when this Bible doesn't have it at hand. */
    fun verse(book: String, chapter: Int, verse: Int): String = chapter(book, chapter)?.verses?.get(verse).orEmpty()
}
