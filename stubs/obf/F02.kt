// Stand-in for the obfuscated runtime helper kotlin.jvm.internal.f0_2 (rounding, coroutine scopes).
package obf

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

object F02 {
    /** Rounds half up to the nearest Int. */
    @JvmStatic
    fun N(value: Float): Int = Math.round(value)

    /** A coroutine scope on the given context. */
    @JvmStatic
    fun b(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
