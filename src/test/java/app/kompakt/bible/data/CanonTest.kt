/*
 * Checks that Canon.parse turns typed references into Ref values, and that it gives null for an
 * unknown book or for a chapter past the book's end.
 */
package app.kompakt.bible.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CanonTest {

    @Test
    fun typedReferenceGoesToItsVerses() {
        assertEquals(Ref("JHN", 3, 16, 19), Canon.parse("John 3:16-19"))
        // Book names match in any case, and the label puts an en dash between the two verse
        // numbers.
        assertEquals("John 3:16\u201319", Canon.parse("john 3:16-19")!!.label())
    }

    @Test
    fun shortAndUnknownNames() {
        assertEquals(Ref("1CO", 13), Canon.parse("1 cor 13"))
        assertEquals(Ref("PSA", 23), Canon.parse("Ps 23"))
        assertNull(Canon.parse("Nowhere 3"))
        assertNull(Canon.parse("John 22"))
        // In a one-chapter book a lone number is a verse.
        assertEquals(Ref("JUD", 1, 3), Canon.parse("Jude 3"))
        assertEquals(Ref("JUD", 1), Canon.parse("Jude"))
        assertEquals(Ref("OBA", 1, 4), Canon.parse("Obad 1:4"))
    }
}
