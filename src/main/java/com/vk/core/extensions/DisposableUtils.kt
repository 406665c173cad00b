package com.vk.core.extensions

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object DisposableUtils {
    /**
     * Waits for the first item; an empty source or a failure gives null.
     */
    fun <T : Any> blockingGetOrNull(source: Observable<T>): T? = try {
        source.blockingFirst()
    } catch (e: NoSuchElementException) {
        null
    } catch (e: RuntimeException) {
        null
    }

    /** Keeps [disposable] in [container], so disposing the container cancels it. */
    fun add(disposable: Disposable, container: CompositeDisposable) {
        container.add(disposable)
    }

    /** Cancels [disposable], if there is one. */
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        disposable?.dispose()
    }
}
