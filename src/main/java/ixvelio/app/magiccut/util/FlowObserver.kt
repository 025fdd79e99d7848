/*
 * Collects a flow on behalf of a lifecycle owner. An observer added at construction starts a fresh
 * collection into the collector on every ON_START and cancels it on ON_STOP. The job field is the
 * only state shared between those two events.
 */
package ixvelio.app.magiccut.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class FlowObserver<T>(
    lifecycleOwner: LifecycleOwner,
    private val flow: Flow<T>,
    private val collector: suspend (T) -> Unit,
) {
    /**
     * Holds the running collection; it is null before the first start and after each stop.
     */
    private var job: Job? = null

    init {
        // Collects only between ON_START and ON_STOP
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        // Every start relaunches collect, so a cold flow restarts from its
                        // beginning each time the owner becomes visible again.
                        job = source.lifecycleScope.launch {
                            flow.collect { collector(it) }
                        }
                    }
                    Lifecycle.Event.ON_STOP -> {
                        job?.cancel()
                        job = null
                    }
                    else -> {}
                }
            }
        })
    }
}
