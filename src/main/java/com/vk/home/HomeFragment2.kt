package com.vk.home

import android.app.Activity
import android.content.Intent

/** The app's home: the first screen of its launcher activity. */
class HomeFragment2 private constructor() {
    class Builder {
        /** Brings the home back over the screens above it; false when the app has no launcher. */
        fun open(activity: Activity): Boolean {
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return false
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            return true
        }
    }
}
