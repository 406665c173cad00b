package com.vk.common

import android.app.Activity
import xsna.AppStateTracker

/** Tells which of the app's activities is in the foreground now, as the app's state tracker follows them. */
object ActivityTracker {
    /** The resumed activity, or null while none is (the app in the background). */
    @JvmStatic
    fun currentActivity(): Activity? = AppStateTracker.INSTANCE.currentActivity()
}
