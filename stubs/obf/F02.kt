// Stand-in for the obfuscated runtime helper kotlin.jvm.internal.f0_2.
package obf

object F02 {
    /** Rounds half up to the nearest Int. */
    @JvmStatic
    fun N(value: Float): Int = Math.round(value)
}
