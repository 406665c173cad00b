/*
 * Disposes an RxJava 2 or RxJava 3 subscription when its lifecycle owner is destroyed; both
 * extensions share one helper.
 */
package xsna

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

private fun onDestroyOf(owner: LifecycleOwner, dispose: () -> Unit) {
    // An owner that is already destroyed sends no more onDestroy, so waiting for it would never
    // dispose.
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        dispose()
        return
    }
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            dispose()
        }
    })
}

/** Disposes the subscription when [owner] is destroyed; returns it. */
fun <T : io.reactivex.disposables.Disposable> T.disposeOnDestroy(owner: LifecycleOwner): T = also { onDestroyOf(owner, ::dispose) }

/**
 * The RxJava 3 twin of the extension above.
 */
fun <T : io.reactivex.rxjava3.disposables.Disposable> T.disposeOnDestroy(owner: LifecycleOwner): T = also { onDestroyOf(owner, ::dispose) }
