/*
 * Runs block in the activity's lifecycle scope each time the activity reaches STARTED. The block
 * is cancelled when the activity drops below STARTED and the cycle ends when the activity is
 * destroyed.
 */
package ixvelio.app.magiccut.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun repeatOnStartBlock(activity: AppCompatActivity, block: suspend CoroutineScope.() -> Unit) {
    activity.lifecycleScope.launch {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) { block() }
    }
}
