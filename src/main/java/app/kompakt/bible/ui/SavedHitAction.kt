/*
 * Click handler for a saved item: notes open their editor by id, and every other kind navigates to
 * its stored passage.
 */
package app.kompakt.bible.ui

import app.kompakt.bible.data.Kind
import app.kompakt.bible.data.Ref
import app.kompakt.bible.data.Saved

class SavedHitAction(
    private val kind: Kind,
    private val nav: Nav,
    private val saved: Saved,
) : Function0<Unit> {

    override fun invoke() {
        if (kind == Kind.Note) {
            nav.open(Screen.EditNote(saved.id))
        } else {
            // The range runs from the first to the last saved verse, so an empty verses list makes
            // first() throw.
            nav.passage(Ref(saved.book, saved.chapter, saved.verses.first(), saved.verses.last()))
        }
    }
}
