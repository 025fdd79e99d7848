// Stand-in for the obfuscated runtime helper kotlin.jvm.internal.f0_2 (rounding, coroutine scopes,
// the null check of provided values).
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

    /** Null check of a provided value; hands on to Dagger's. */
    @JvmStatic
    fun l(value: Any?) {
        dagger.internal.Preconditions.checkNotNullFromProvides(value)
    }
}
