package ixvelio.app.magiccut.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.d_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun fragmentLifecycleBlock(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
    // Bound to the fragment's own lifecycleScope, not its view lifecycle.
    fragment.lifecycleScope.launch {
        d_2.l0(fragment) { block() }
    }
}
