// Members of the obfuscated Kotlin-runtime helper kotlin.jvm.internal.l_2 (a typealias of this object).
package obf

object L2 {
    /** An unscoped provider that the component memoizes and never asks; each call makes a new object. */
    @JvmField
    val c: fh.Provider<Any> = fh.Provider { Any() }
}
