// Stand-in for Compose runtime's IdentityArraySet, which is Kotlin-internal in the served library:
// a set held in an array, read through size and values.
package androidx.compose.runtime.collection

class IdentityArraySet<T : Any>(vararg items: T) {
    val values: Array<Any?> = arrayOf(*items)

    val size: Int
        get() = values.size
}
