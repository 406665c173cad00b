package com.vk.metrics.eventtracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.syvitix.android.data.StatisticLoader
import com.vk.log.L

/**
 * The tracker that events name as "StatlogTracker": each event goes to the API's statistics log
 * (stats.trackEvents) under its name, with its params as the event's values.
 */
object StatlogTracker : Tracker {
    override val id: String = "StatlogTracker"

    override fun initialize(app: Application, enabled: Boolean, params: Bundle, onComplete: () -> Unit) = onComplete()

    override fun logEvent(event: Event) {
        val stat = StatisticLoader.event(event.name)
        for ((key, value) in event.params) {
            stat.put(key, value)
        }
        stat.commit()
    }

    override fun logException(th: Throwable) {
        L.e(th, "tracked exception")
    }

    override fun onActivityStart(activity: Activity) {}

    override fun onActivityStop(activity: Activity) {}

    override fun onLogout() {}

    override fun updateParams(params: Bundle) {}
}
