package com.syvitix.android

import android.app.Application
import com.vk.core.util.AppContextHolder
import com.vk.im.auth.ImAuth

/**
 * The app: before any screen starts it keeps its context for the code that reads it and gives
 * the API client the token of an earlier sign-in.
 */
class MessengerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        ImAuth.restore(this)
    }
}
