package app.kompakt.bible.data

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class UsfmTest {

    @Test
    fun parsesVersesNotesStylesAndSkipsWhatIsNoText() {
        val book = Usfm.parse(
            """
            \id rut Sample
            \h Ruth
            \toc1 The Book of Ruth
            \mt1 Ruth
            \ip An introduction, no part of the text.
            \c 1
            \s1 Naomi
            \p
            \v 1 In the days \add when\add* judges ruled,\x - \xo 1:1 \xt Judg 2:16\x* a famine came.\f + \fr 1:1 \ft A note.\f*
            \v 2-3a The man’s name was \w Elimelech|strong="H458"\w*.
            \q1
            \v 4 \wj “Come back,”\wj* she said.
            \c 2
            \p
            \v 1 Boaz.
            """.trimIndent(), "XXX",
        )
        // The code comes from the \id line, upper-cased, not from "XXX"; the name comes from \h
        // and the long name from \toc1.
        assertEquals(listOf("RUT", "Ruth", "The Book of Ruth"), listOf(book.code, book.name, book.longName))
        assertEquals(listOf(1, 2), book.chapters.map { it.number })
        val one = book.chapters[0]
        // Added words keep their text, cross references and footnotes drop out of the verse, and
        // the \ip introduction is no verse; the range 2-3a is kept under 2.
        assertEquals(mapOf(1 to "In the days when judges ruled, a famine came.", 2 to "The man’s name was Elimelech.", 4 to "“Come back,” she said."), one.verses)
        assertEquals(1 to "A note.", one.notes.single().let { it.verse to it.text })
        assertEquals(Block.Heading("Naomi", HeadingKind.Section), one.blocks[0])
        val spans = one.blocks.filterIsInstance<Block.Para>().flatMap { it.spans }
        // The label of the range keeps 2-3 but drops the a.
        assertEquals(listOf("1", "2-3", "4"), spans.filterIsInstance<Span.Verse>().map { it.label })
        assertEquals("when", spans.filterIsInstance<Span.Text>().single { it.added }.text)
        assertEquals("“Come back,”", spans.filterIsInstance<Span.Text>().single { it.jesus }.text)
        // Block 0 is the heading, block 1 is the \p paragraph and block 2 is the \q1 line.
        assertEquals(ParaKind.Poetry1, (one.blocks[2] as Block.Para).kind)
        // parseChapter returns only the chapter asked for, here chapter 2, whose verse 1 is
        // "Boaz.".
        assertEquals("Boaz.", parseChapter("\\id RUT\n\\c 1\n\\v 1 No.\n\\c 2\n\\v 1 Boaz.", "RUT", 2)!!.verses[1])
    }

    @Test
    fun unpacksAndIndexesABibleZip() {
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { z ->
                fun put(name: String, text: String) { z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()); z.closeEntry() }
                put("x/01-FRTx.usfm", "\\id FRT\n\\c 1\n\\p \\v 1 Front matter.")
                put("x/02-GENx.usfm", "\\id GEN\n\\h Genesis\n\\c 1\n\\p \\v 1 In the beginning \\w grace|strong=\"G5485\"\\w*\tnow.\\f + \\ft A note.\\f*\n\\v 2 Two.")
                put("x/copr.htm", "<p>Free</p>")
                put("x/readme.txt", "not kept")
            }
        }.toByteArray()
        val dir = Files.createTempDirectory("bible").toFile()
        // With keepNotes false, unzip strips footnotes and word attributes, drops the folder
        // prefix, and leaves readme.txt out.
        Bibles.unzip(zip.inputStream(), dir, keepNotes = false)
        assertEquals(listOf("01-FRTx.usfm", "02-GENx.usfm", "copr.htm"), dir.list()!!.sorted())
        assertEquals("\\id GEN\n\\h Genesis\n\\c 1\n\\p \\v 1 In the beginning \\w grace\\w*\tnow.\n\\v 2 Two.", File(dir, "02-GENx.usfm").readText())
        // Writes books.tsv and verses.tsv from the book files now in the folder.
        Bibles.index(dir)
        // Front matter is left out; a verse keeps to one row of four columns.
        assertEquals("GEN\tGenesis\tGenesis\t1\t02-GENx.usfm", File(dir, "books.tsv").readText())
        // The tab inside verse 1 becomes a space, so the row still splits into four columns.
        assertEquals("GEN\t1\t1\tIn the beginning grace now.\nGEN\t1\t2\tTwo.\n", File(dir, "verses.tsv").readText())

        val empty = Files.createTempDirectory("empty").toFile()
        assertThrows(IOException::class.java) { Bibles.index(empty) }
        // The failed index leaves no books.tsv behind.
        assertEquals(emptyList<String>(), empty.list()!!.filter { it == "books.tsv" })
    }

    @Test
    fun foldsTextForSearch() {
        // fold lower-cases, drops the accents, turns punctuation into spaces and runs spaces
        // together, so Don’t becomes "don t".
        assertEquals("nicodemus said don t", "Nicodémus  SAID: “Don’t!”".fold())
        assertEquals("a b", collapse("a \n\t b"))
    }
}
