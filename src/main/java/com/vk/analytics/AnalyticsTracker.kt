package com.vk.analytics

import android.app.Activity

/** An analytics service the app reports its sessions to: started once, then resumed and paused with the activity. */
interface AnalyticsTracker {
    fun startTracking(activity: Activity, isDebug: Boolean, userId: String)
    fun resumeTracking(activity: Activity)
    fun pauseTracking(activity: Activity)
}
