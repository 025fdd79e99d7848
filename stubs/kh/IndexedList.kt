// Stand-in for an obfuscated library list type that ArrayIterator walks by index.
package kh

interface IndexedList<T> {
    fun getSize(): Int

    fun get(index: Int): T
}
