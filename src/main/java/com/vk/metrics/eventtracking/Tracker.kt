/*
 * Defines the contract each analytics backend implements so that one facade can initialize it,
 * pass it lifecycle, login and exception calls, and send it events.
 */
package com.vk.metrics.eventtracking

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface Tracker {
    val id: String

    fun initialize(
        app: Application,
        enabled: Boolean,
        params: Bundle,
        onComplete: () -> Unit,
    )

    fun logException(th: Throwable)

    fun onActivityStart(activity: Activity)
    fun onActivityStop(activity: Activity)

    /**
     * The default body does nothing, so implementers may skip login handling.
     */
    fun onLogin(userId: Int) {}

    fun onLogout()

    fun logEvent(event: Event)

    fun updateParams(params: Bundle)
}
