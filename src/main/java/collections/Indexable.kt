/*
 * A read-only indexed sequence: its size and element access by index.
 */
package collections

interface Indexable<T> {
    fun getSize(): Int

    operator fun get(index: Int): T
}
