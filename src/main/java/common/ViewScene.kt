package common

import androidx.lifecycle.LifecycleOwner

/**
 * A scene the owner can subscribe to; the callback gets the scene's model after each render.
 */
interface ViewScene<R> {
    fun subscribe(owner: LifecycleOwner, callback: (R) -> Unit)
}
