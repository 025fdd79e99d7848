package safety

import java.util.Collections
import java.util.WeakHashMap

/** Disables an owner (an object or a class) for good once it has reported a throwable. */
object ExceptionGuard {
    private val disabled: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    @JvmStatic
    fun isDisabled(owner: Any): Boolean = owner in disabled

    @JvmStatic
    fun report(owner: Any, t: Throwable) {
        disabled.add(owner)
    }
}
