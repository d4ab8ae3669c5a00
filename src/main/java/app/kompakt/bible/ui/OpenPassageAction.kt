/*
 * Wraps a passage-opening navigation call as a no-argument function. Variants 0 to 2 throw
 * NullPointerException when ref is null.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.Ref

// opens the captured passage; the last variant only when there is a reference to open
class OpenPassageAction(
    private val nav: Nav,
    private val ref: Ref?,
    private val classId: Int
) : () -> Unit {
    /**
     * This constructor always selects variant 3.
     */
    constructor(ref: Ref?, nav: Nav) : this(nav, ref, 3)

    override fun invoke() {
        when (classId) {
            0, 1, 2 -> nav.passage(ref!!, true)
            else -> if (ref != null) nav.passage(ref, true)
        }
    }
}
