package xsna

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/** Ties a load to a screen: it is disposed when the screen is destroyed. */
object DisposableBinder {
    fun bind(disposable: Disposable, owner: LifecycleOwner): CacheEvent {
        disposable.disposeOnDestroy(owner)
        return CacheEvent(disposable)
    }
}
