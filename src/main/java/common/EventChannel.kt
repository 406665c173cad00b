package common

import androidx.lifecycle.LifecycleOwner
import xsna.Cancellable

/**
 * A stream of one-off events for observers bound to a lifecycle.
 */
interface EventChannel<T> {
    fun observe(owner: LifecycleOwner, callback: (T) -> Unit): Cancellable

    fun send(event: T)
}
