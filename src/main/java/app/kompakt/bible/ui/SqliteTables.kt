/*
 * Reads rows from a database file as lists of string cells; the file is opened once at
 * construction and held until close.
 */
package app.kompakt.bible.ui

import android.database.sqlite.SQLiteDatabase
import java.io.Closeable
import java.io.File

/** Opens a database read-only and walks its rows. */
class SqliteTables(file: File) : Closeable {
    /**
     * Opened read-only, with no localized collators set up.
     */
    val db: SQLiteDatabase = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS)
    override fun close() = db.close()

    /** Calls [each] for the cells of every row, with NULLs as null. */
    fun rows(sql: String, each: (List<String?>) -> Unit) {
        // use closes the cursor even when each throws.
        db.rawQuery(sql, null).use { c ->
            val n = c.columnCount
            while (c.moveToNext()) each(List(n) { i -> if (c.isNull(i)) null else c.getString(i) })
        }
    }
}
