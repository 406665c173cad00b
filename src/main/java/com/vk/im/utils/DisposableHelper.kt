package com.vk.im.utils

import android.app.Activity
import common.ImEngineProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps a screen's subscriptions to the messenger's updates until the screen goes: a screen whose
 * user is signed out on an update is closed.
 */
class DisposableHelper(private val activity: Activity, private val provider: ImEngineProvider) {
    private val disposables = CompositeDisposable()

    fun register(updates: Observable<*>) {
        disposables.add(updates.observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (!provider.getEngine().hasCredentials() && !activity.isFinishing) activity.finish()
        }, {}))
    }

    fun dispose() = disposables.clear()
}
