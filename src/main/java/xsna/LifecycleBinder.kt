package xsna

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Ends a load when its owner (a screen) is destroyed; an owner already destroyed ends it at once.
 */
object LifecycleBinder {
    /** Releases [releasable] when [owner] is destroyed. */
    fun releaseOnDestroy(releasable: Releasable, owner: LifecycleOwner) = bind(CacheEvent(releasable), owner)

    fun bind(event: CacheEvent, owner: LifecycleOwner) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            event.dispose()
            return
        }
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, e: Lifecycle.Event) {
                if (e == Lifecycle.Event.ON_DESTROY) {
                    event.dispose()
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }
}
