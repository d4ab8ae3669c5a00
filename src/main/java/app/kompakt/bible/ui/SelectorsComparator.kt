/*
 * A Comparator whose rule is picked by classId. Id 0 passes to a captured NameCompareOrDrag
 * and turns its Number result into an Int. Any other id tries an
 * array of selectors in order.
 */
package app.kompakt.bible.ui

import kotlin.comparisons.compareValues

class SelectorsComparator(
  private val classId: Int,
  private val captured: Any,
) : Comparator<Any?> {

  @Suppress("UNCHECKED_CAST")
  override fun compare(
    a: Any?,
    b: Any?,
  ): Int =
    when (classId) {
      0 -> ((captured as NameCompareOrDrag).invoke(a, b) as Number).toInt()
      else -> {
        // First selector that tells the two apart decides
        val selectors = captured as Array<Function1<Any?, Comparable<*>?>>
        var result = 0
        for (selector in selectors) {
          // compareValues puts null before any non-null value. If every selector ties, result
          // stays 0.
          val diff = compareValues(selector(a), selector(b))
          if (diff != 0) {
            result = diff
            break
          }
        }
        result
      }
    }
}
