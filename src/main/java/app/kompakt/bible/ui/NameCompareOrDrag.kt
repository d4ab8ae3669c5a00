/*
 * Runs one of two two-argument actions picked by classId. Id 0 compares Triples by their String
 * second part with the captured Collator. Any other id handles a drag.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.input.pointer.PointerInputChange
import java.text.Collator
import kotlin.jvm.internal.Ref

class NameCompareOrDrag(
  private val classId: Int,
  private val captured: Any,
) : Function2<Any?, Any?, Any> {

  override fun invoke(a: Any?, b: Any?): Any =
    when (classId) {
      0 -> {
        // Orders triples by their middle (name) part
        val name1 = (a as Triple<*, *, *>).second as String
        val name2 = (b as Triple<*, *, *>).second as String
        (captured as Collator).compare(name1, name2)
      }
      else -> {
        // Drag handler: consumes the change and adds up the distance
        val change = a as PointerInputChange
        val delta = b as Float
        // Consuming marks the change as handled for other pointer handlers. The FloatRef keeps a
        // running total, so deltas 3f then -1f leave 2f.
        change.consume()
        (captured as Ref.FloatRef).element += delta
        Unit
      }
    }
}
