/*
 * Standalone LifecycleOwner that enters CREATED on construction. It then moves to STARTED, back to
 * CREATED, or to DESTROYED only through explicit calls to start, stop and destroy.
 */
package tv.bririlio.dialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class DialogLifecycle : LifecycleOwner {
    override val lifecycle: Lifecycle get() = mLifecycleRegistry

    private val mLifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    init {
        // This first access builds the lazy registry, so observers added later are brought up to
        // CREATED at once.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun stop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    fun destroy() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    fun start() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }
}
