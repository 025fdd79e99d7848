/*
 * Tests ArrayIterator over primitive arrays, object arrays and indexed sources. Primitive elements
 * come back reinterpreted as unsigned values. Once exhausted, an iterator reports no next element
 * and throws NoSuchElementException on next() without moving its index.
 */
package collections

import androidx.compose.runtime.collection.IdentityArraySet
import kh.IndexedList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ArrayIteratorTest {
    private fun <T> ArrayIterator<T>.drain(): List<T> = asSequence().toList()

    /**
     * The AssertionError thrown inside the try is not a NoSuchElementException, so it escapes the
     * catch and fails the test.
     */
    private fun assertExhausted(iterator: ArrayIterator<*>) {
        assertFalse(iterator.hasNext())
        try {
            iterator.next()
            throw AssertionError("next() past the end")
        } catch (expected: NoSuchElementException) {
        }
    }

    @Test
    fun primitiveArraysComeBackUnsigned() {
        // Two's complement bits are kept: byte −1 reads as 255, short −1 as 65,535, int −1 as
        // 4,294,967,295 and long −1 as ULong.MAX_VALUE.
        val bytes = ArrayIterator<UByte>(byteArrayOf(-1, 2))
        assertEquals(listOf(255.toUByte(), 2.toUByte()), bytes.drain())
        assertExhausted(bytes)
        val shorts = ArrayIterator<UShort>(shortArrayOf(-1))
        assertEquals(listOf(65535.toUShort()), shorts.drain())
        assertExhausted(shorts)
        val ints = ArrayIterator<UInt>(intArrayOf(-1))
        assertEquals(listOf(4294967295u), ints.drain())
        assertExhausted(ints)
        val longs = ArrayIterator<ULong>(longArrayOf(-1))
        assertEquals(listOf(ULong.MAX_VALUE), longs.drain())
        assertExhausted(longs)
    }

    @Test
    fun objectArrayIndexStaysAtSizeAfterExhaustion() {
        val iterator = ArrayIterator(arrayOf("a", "b"))
        assertEquals(listOf("a", "b"), iterator.drain())
        assertExhausted(iterator)
        assertExhausted(iterator)
        // After two failed next() calls the index is still 2, the array size.
        assertEquals(2, iterator.index)
    }

    @Test
    fun indexedSourcesByKind() {
        val indexable = object : Indexable<String> {
            override fun getSize() = 2
            override fun get(index: Int) = "i$index"
        }
        // Each source is passed with its own int code: 0 for Indexable, 1 for IdentityArraySet and
        // 6 for IndexedList.
        assertEquals(listOf("i0", "i1"), ArrayIterator<String>(indexable, 0).drain())
        assertEquals(listOf("x", "y"), ArrayIterator<String>(IdentityArraySet("x", "y"), 1).drain())
        val list = object : IndexedList<String> {
            override fun getSize() = 1
            override fun get(index: Int) = "l$index"
        }
        val iterator = ArrayIterator<String>(list, 6)
        assertEquals(listOf("l0"), iterator.drain())
        assertExhausted(iterator)
    }
}
