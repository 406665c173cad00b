package xsna

import io.reactivex.disposables.Disposable

/**
 * A view that is handed the subscriptions its presenter makes, to dispose of them with itself.
 */
interface CacheEventListener {

    fun onCacheEvent(event: Disposable)
}
