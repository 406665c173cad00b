package com.vk.analytics.eventtracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.vk.metrics.eventtracking.Event

/**
 * One analytics backend that [VkTracker] fans events out to; [id] names it as events target it.
 */
interface Tracker {
    fun id(): String

    /** Starts the backend; [onComplete] runs once it is ready. */
    fun initialize(app: Application, params: Bundle, onComplete: () -> Unit)

    fun logException(th: Throwable)

    fun logEvent(event: Event)

    fun onActivityStarted(activity: Activity)

    fun onActivityStopped(activity: Activity)

    fun onRegistration(userId: Int)

    fun onLogin(userId: Int)

    fun onLogout()

    fun updateParams(params: Bundle)
}
