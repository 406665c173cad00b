/*
 * Each bind adds a new observer to the owner's lifecycle. On the destroy event, that observer
 * unregisters itself and disposes the subscription.
 */
package xsna

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/** Ends a subscription when its owner (a screen) is destroyed. */
object LifecycleDisposables {
    @JvmStatic
    fun bind(disposable: Disposable, owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Because the observer removes itself, it runs only once per bind.
                owner.lifecycle.removeObserver(this)
                disposable.dispose()
            }
        })
    }
}
