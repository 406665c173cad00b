package com.vk.core.theme

import android.content.Context
import android.content.res.Configuration
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The index of the app's theme: 0 light, 1 dark (night mode of the context's configuration), emitted on the main
 * thread after the subscription is returned.
 */
object ThemeObserver {

    fun observe(context: Context): Observable<Int> = Observable.fromCallable {
        val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (night == Configuration.UI_MODE_NIGHT_YES) 1 else 0
    }.observeOn(AndroidSchedulers.mainThread())
}
