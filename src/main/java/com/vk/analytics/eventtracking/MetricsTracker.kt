/*
 * Adapts a tracker from the metrics package to this package's Tracker interface by forwarding each
 * call to the wrapped tracker, mostly one to one.
 */
package com.vk.analytics.eventtracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.vk.metrics.eventtracking.Event

/** A tracker of the metrics facade (such as the API's statistics log) as a tracker of this facade. */
class MetricsTracker(private val tracker: com.vk.metrics.eventtracking.Tracker) : Tracker {
    override fun id() = tracker.id

    /**
     * Forwards with an extra true argument between the application and the params.
     */
    override fun initialize(app: Application, params: Bundle, onComplete: () -> Unit) =
        tracker.initialize(app, true, params, onComplete)

    override fun logException(th: Throwable) = tracker.logException(th)

    override fun logEvent(event: Event) = tracker.logEvent(event)

    override fun onActivityStarted(activity: Activity) = tracker.onActivityStart(activity)

    override fun onActivityStopped(activity: Activity) = tracker.onActivityStop(activity)

    /**
     * Registration is passed to the wrapped tracker as a login with the same user id.
     */
    override fun onRegistration(userId: Int) = tracker.onLogin(userId)

    override fun onLogin(userId: Int) = tracker.onLogin(userId)

    override fun onLogout() = tracker.onLogout()

    override fun updateParams(params: Bundle) = tracker.updateParams(params)
}
