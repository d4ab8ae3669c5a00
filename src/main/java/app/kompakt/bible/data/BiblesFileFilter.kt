/*
 * Accepts files by their name ending for classIds 0 to 4, and by the "import.tmp" prefix for any
 * other value. Only classId 0 ignores case.
 */
package app.kompakt.bible.data

class BiblesFileFilter(private val classId: Int) : java.io.FileFilter {
    override fun accept(pathname: java.io.File?): Boolean {
        // A null pathname throws here.
        val name = pathname!!.name
        return when (classId) {
            0 -> name.endsWith("sfm", ignoreCase = true)
            1 -> name.endsWith(".xml")
            2 -> name.endsWith(".usfm")
            3 -> name.endsWith(".usfm") || name.endsWith(".part")
            4 -> name.endsWith(".usfm")
            else -> name.startsWith("import.tmp")
        }
    }
}
