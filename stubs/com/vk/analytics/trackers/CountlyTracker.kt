package com.vk.analytics.trackers

import android.app.Activity
import android.util.Log
import com.vk.analytics.AnalyticsTracker

/**
 * Stand-in for the Countly SDK's tracker (the SDK is not served): it keeps the session state the
 * app hands it and logs it, and sends nothing.
 */
class CountlyTracker : AnalyticsTracker {
    var userId: String? = null
        private set
    var isDebug: Boolean = false
        private set
    var isResumed: Boolean = false
        private set

    override fun startTracking(activity: Activity, isDebug: Boolean, userId: String) {
        this.userId = userId
        this.isDebug = isDebug
        Log.d("CountlyTracker", "start tracking user $userId")
    }

    override fun resumeTracking(activity: Activity) {
        isResumed = true
    }

    override fun pauseTracking(activity: Activity) {
        isResumed = false
    }
}
