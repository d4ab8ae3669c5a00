/*
 * Orders pauses by end, ascending; pauses with equal ends compare as equal.
 */
package app.kompakt.bible.audio

import java.util.Comparator

class PauseEndComparator : Comparator<Pauses.Pause> {
    override fun compare(o1: Pauses.Pause, o2: Pauses.Pause): Int = compareValues(o1.end, o2.end)
}
