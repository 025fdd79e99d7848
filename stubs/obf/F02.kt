// Stand-in for the obfuscated helpers of kotlin.jvm.internal.f0_2 (coroutine scope creation).
package obf

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

object F02 {
    /** A coroutine scope on the given context. */
    @JvmStatic
    fun b(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
