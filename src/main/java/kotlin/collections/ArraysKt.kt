/*
 * Provides array helpers for membership, searching, copying, filling, sorting, summing and list
 * conversion. Most of them hand the work straight to System.arraycopy or java.util.Arrays. The
 * contains checks rely on indexOf returning -1 when nothing matches. Copy and fill ranges are
 * half-open, from startIndex up to but not including endIndex, and bad indices are rejected by the
 * Java calls, which throw.
 */
package kotlin.collections

/**
 * Returns `true` if array contains element.
 *
 */
fun LongArray.contains(element: Long): Boolean {
    // indexOf returns -1 when the element is absent, so any index of 0 or more means it was found.
    return indexOf(element) >= 0
}

public inline fun Array<Any?>.copyInto(
    destination: Array<Any?>,
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = size,
)
{
    // Copies endIndex minus startIndex elements. For example, startIndex 2 and endIndex 5 move 3
    // elements into destination at destinationOffset and the two slots after it. Overlapping
    // source and destination arrays are copied as if through a temporary buffer.
    java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

public inline fun IntArray.copyInto(
    destination: IntArray,
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = size,
)
{
    java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

/**
 * Returns `true` if array contains element.
 *
 */
fun CharArray.contains(element: Char): Boolean {
    return indexOf(element) >= 0
}

/**
 * Returns the first index of element, or -1 if the array does not contain element.
 */
public fun Array<Any?>.indexOf(element: Any?): Int {
    // null gets its own loop because equals cannot be called on it. In the other loop the
    // element's own equals decides each match.
    if (element == null) {
        for (index in indices) {
            if (this[index] == null) {
                return index
            }
        }
    } else {
        for (index in indices) {
            if (element == this[index]) {
                return index
            }
        }
    }
    return -1
}

/**
 * Returns a new array which is a copy of the original array.
 *
 * @param fromIndex the start of the range (inclusive) to copy.
 * @param toIndex the end of the range (exclusive) to copy.
 */
public inline fun Array<Any?>.copyOfRange(fromIndex: Int, toIndex: Int): Array<Any?> {
    val size = this.size
    // Only the upper bound gets this message. A negative fromIndex, or a fromIndex above toIndex,
    // is left for Arrays.copyOfRange to reject.
    if (toIndex > size) {
        throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
    }
    return java.util.Arrays.copyOfRange(this, fromIndex, toIndex)
}

/**
 * Returns a *fixed-size list* backed by the specified array.
 */
public inline fun Array<Any?>.asList(): List<Any?> {
    return ArraysUtilJVM.asList(this)
}

/**
 * Copies the specified range of characters from the source array into the destination array,
 * starting at the [destinationOffset].
 *
 * Calling this method is equivalent to [System.arraycopy].
 */
public inline fun CharArray.copyInto(
    destination: CharArray,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int,
) {
    java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

/**
 * Assigns all elements of the array to null.
 */
public inline fun Array<Any?>.fill(
    fromIndex: Int = 0,
    toIndex: Int = size,
) {
    // Only the slots from fromIndex up to toIndex are cleared, and the defaults cover the whole
    // array.
    java.util.Arrays.fill(this, fromIndex, toIndex, null)
}

/**
 * Assigns all elements of this long array to the specified [element] value.
 */
public inline fun LongArray.fill(
    element: Long,
    fromIndex: Int = 0,
    toIndex: Int = size,
) {
    java.util.Arrays.fill(this, fromIndex, toIndex, element)
}

/**
 * Returns a list of all elements sorted according to the specified [comparator].
 */
public inline fun Array<Any?>.sortedWith(comparator: Comparator<in Any?>): List<Any?> {
    // The sort runs on a copy, so the receiver keeps its order. Object sorting in java.util.Arrays
    // is stable, so equal elements keep their relative order. An empty array returns a list view
    // over the receiver itself.
    if (this.size != 0) {
        var copy=java.util.Arrays.copyOf(this, this.size)
        if (copy.size > 1) {
            java.util.Arrays.sort(copy, comparator)
        }
        return copy.asList()
    }
    return this.asList()
}

/**
 * Returns the sum of all values in the array.
 */
public inline fun DoubleArray.sum(): Double {
    // Values are added in array order. An empty array gives 0.0, and any NaN element makes the
    // result NaN.
    var sum: Double = 0.0
    for (element in this) sum += element
    return sum
}

/**
 * Returns a [List] containing all elements of the array.
 */
public inline fun Array<Any?>.toList(): List<Any?> {
    // A single element goes into a one-element list. Larger arrays are copied into a new
    // ArrayList, so later writes to the array do not show in the returned list.
    var size = this.size
    return if (size == 0) {
        emptyList()
    } else if (size != 1) {
        ArrayList(ArrayAsCollection(this, isVarargs = false))
    } else {
        listOf(this[0])
    }
}
