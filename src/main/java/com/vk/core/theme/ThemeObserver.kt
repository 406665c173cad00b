package com.vk.core.theme

import android.content.Context
import android.content.res.Configuration
import io.reactivex.Observable

/**
 * The index of the app's theme: 0 light, 1 dark (night mode of the context's configuration).
 */
object ThemeObserver {

    fun observe(context: Context): Observable<Int> = Observable.fromCallable {
        val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (night == Configuration.UI_MODE_NIGHT_YES) 1 else 0
    }
}
