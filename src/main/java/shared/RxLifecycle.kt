/*
 * Each call registers one lifecycle observer that disposes the subscription when the chosen
 * lifecycle is destroyed.
 */
package shared

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/**
 * Ties subscriptions to a fragment: disposed when it is destroyed, or when its view is.
 */
object RxLifecycle {
    fun disposeOnDestroy(disposable: Disposable, fragment: Fragment) = disposeWith(disposable, fragment.lifecycle)

    fun disposeOnDestroyView(disposable: Disposable, fragment: Fragment) {
        val owner = fragment.viewLifecycleOwnerLiveData.value
        // The LiveData holds no owner while the fragment has no view, so the subscription then
        // lasts until the fragment itself is destroyed.
        if (owner != null) disposeWith(disposable, owner.lifecycle) else disposeWith(disposable, fragment.lifecycle)
    }

    private fun disposeWith(disposable: Disposable, lifecycle: Lifecycle) {
        // An observer added to a destroyed lifecycle would never get onDestroy, so the
        // subscription is disposed right away.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            disposable.dispose()
            return
        }
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                disposable.dispose()
            }
        })
    }
}
