/*
 * Iterates over one of several indexable sources with a single index, where kind chooses how
 * source is cast and read on every call. The typed constructors set kind 7 for object arrays and 2
 * to 5 for byte, int, long and short arrays; kinds 0, 1 and 6 are reachable only through the
 * primary constructor. Primitive elements come back as unsigned values, so a byte of -1 yields
 * 255.
 */
package collections

import androidx.compose.runtime.collection.IdentityArraySet
import kh.IndexedList
import java.util.NoSuchElementException

class ArrayIterator<T>(
    @JvmField val source: Any,
    @JvmField val kind: Int,
) : Iterator<T> {

    constructor(array: Array<out T>) : this(array, 7)
    constructor(array: ByteArray) : this(array, 2)
    constructor(array: ShortArray) : this(array, 5)
    constructor(array: IntArray) : this(array, 3)
    constructor(array: LongArray) : this(array, 4)

    @JvmField var index = 0

    override fun hasNext(): Boolean = when (kind) {
        0 -> index < (source as Indexable<*>).getSize()
        1 -> index < (source as IdentityArraySet<*>).size
        2 -> index < (source as ByteArray).size
        3 -> index < (source as IntArray).size
        4 -> index < (source as LongArray).size
        5 -> index < (source as ShortArray).size
        6 -> index < (source as IndexedList<*>).getSize()
        else -> index < (source as Array<*>).size
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): T = when (kind) {
        // Kind 0 reads without a bounds check, and index is already advanced if get throws,
        // because index++ is evaluated before the call.
        0 -> (source as Indexable<*>).get(index++) as T
        1 -> (source as IdentityArraySet<*>).values[index++]!! as T
        2 -> {
            // The primitive kinds check bounds first, so index does not move once the source is
            // exhausted.
            if (index >= (source as ByteArray).size) throw NoSuchElementException(index.toString())
            val i = index
            index = i + 1
            (source as ByteArray)[i].toUByte() as T
        }
        3 -> {
            if (index >= (source as IntArray).size) throw NoSuchElementException(index.toString())
            val i = index
            index = i + 1
            (source as IntArray)[i].toUInt() as T
        }
        4 -> {
            if (index >= (source as LongArray).size) throw NoSuchElementException(index.toString())
            val i = index
            index = i + 1
            (source as LongArray)[i].toULong() as T
        }
        5 -> {
            if (index >= (source as ShortArray).size) throw NoSuchElementException(index.toString())
            val i = index
            index = i + 1
            (source as ShortArray)[i].toUShort() as T
        }
        6 -> {
            if (!hasNext()) throw NoSuchElementException()
            (source as IndexedList<*>).get(index++) as T
        }
        else -> {
            try {
                (source as Array<T>)[index++]
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Undoes the increment made before the failing read, so index stays at the end
                // after a failed next.
                index--
                throw NoSuchElementException(e.message)
            }
        }
    }
}
