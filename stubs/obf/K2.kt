// Stand-in for the obfuscated library class kotlin.jvm.internal.k_2 (lifecycle-bound flow collection).
package obf

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ixvelio.app.magiccut.util.FlowObserver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

object K2 {
    /** Collects between each ON_START and ON_STOP. */
    @JvmStatic
    fun <T> i0(flow: Flow<T>, owner: LifecycleOwner, action: (T) -> Unit) {
        FlowObserver(owner, flow) { action(it) }
    }

    /** Collects while the lifecycle is at least [minState]. */
    @JvmStatic
    fun <T> h0(flow: Flow<T>, owner: LifecycleOwner, minState: Lifecycle.State, action: (T) -> Unit) {
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(minState) { flow.collect { action(it) } }
        }
    }
}
