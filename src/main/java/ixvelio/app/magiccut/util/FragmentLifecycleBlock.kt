package ixvelio.app.magiccut.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs block in the fragment's lifecycle scope each time the fragment reaches STARTED. The block
 * is cancelled when the fragment drops below STARTED and the cycle ends when the fragment is
 * destroyed.
 */
fun fragmentLifecycleBlock(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
    fragment.lifecycleScope.launch {
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) { block() }
    }
}
