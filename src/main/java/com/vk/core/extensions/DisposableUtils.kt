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

    /** Cancels [disposable] when [activity] is destroyed. */
    @JvmStatic
    fun disposeOnDestroy(disposable: io.reactivex.rxjava3.disposables.Disposable, activity: android.app.Activity) {
        activity.application.registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(destroyed: android.app.Activity) {
                if (destroyed !== activity) return
                activity.application.unregisterActivityLifecycleCallbacks(this)
                disposable.dispose()
            }

            override fun onActivityCreated(a: android.app.Activity, state: android.os.Bundle?) = Unit
            override fun onActivityStarted(a: android.app.Activity) = Unit
            override fun onActivityResumed(a: android.app.Activity) = Unit
            override fun onActivityPaused(a: android.app.Activity) = Unit
            override fun onActivityStopped(a: android.app.Activity) = Unit
            override fun onActivitySaveInstanceState(a: android.app.Activity, state: android.os.Bundle) = Unit
        })
    }

    /** Cancels [disposable], if there is one. */
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        disposable?.dispose()
    }
}
