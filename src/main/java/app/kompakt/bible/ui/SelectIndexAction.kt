/*
 * A click action that passes the captured index to onSelect; all three classId branches make the
 * same call.
 */
package app.kompakt.bible.ui

class SelectIndexAction(
    val onSelect: Function1<Int, Unit>,
    val index: Int,
    val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> onSelect.invoke(index)
            1 -> onSelect.invoke(index)
            else -> onSelect.invoke(index)
        }
    }
}
