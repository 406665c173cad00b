package extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Disposes the subscription when the owner (a screen) is destroyed; an owner already destroyed
 * disposes it at once. Call on the main thread.
 */
fun Disposable.bindTo(owner: LifecycleOwner): Disposable {
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        dispose()
        return this
    }
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dispose()
                source.lifecycle.removeObserver(this)
            }
        }
    })
    return this
}

fun io.reactivex.disposables.Disposable.bindTo(owner: LifecycleOwner): io.reactivex.disposables.Disposable {
    val disposable = this
    Disposable.fromAction { disposable.dispose() }.bindTo(owner)
    return this
}
