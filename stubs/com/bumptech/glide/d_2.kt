// Stand-in for the obfuscated library class com.bumptech.glide.d_2 (repeat a block while started).
package com.bumptech.glide

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

object d_2 {
    @JvmStatic
    suspend fun l0(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit) {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED, block)
    }
}
