// Members of the obfuscated Kotlin-runtime helper kotlin.jvm.internal.f0_2 (a typealias of this object).
package obf

object F02 {
    /** Null check of a provided value; hands on to Dagger's. */
    @JvmStatic
    fun l(value: Any?) {
        dagger.internal.Preconditions.checkNotNullFromProvides(value)
    }
}
