package com.syvitix.android

import android.app.Application
import com.vk.auth.api.models.AuthResult
import com.vk.core.util.AppContextHolder
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListener
import com.vk.im.auth.ImAuthListeners
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StartCause

/**
 * The app: before any screen starts it keeps its context for the code that reads it and starts
 * the messenger's engine for the signed-in user: the one an earlier sign-in kept, or, later, the
 * one who signs in.
 */
class MessengerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.context = this
        ImAuthListeners.addListener(object : ImAuthListener {
            override fun onAuthSucceeded(authResult: AuthResult) {
                startEngine(authResult.userId, StartCause.LOGIN)
            }

            override fun onAuthCancelled() {}
        })
        ImAuth.restore(this)?.let { startEngine(it, StartCause.APP_RESUME) }
    }

    private fun startEngine(userId: Long, cause: StartCause) {
        val engine = ImEngine.getInstance()
        engine.init(ImConfig(this, userId.toInt()))
        engine.start(cause)
    }
}
