package common

import android.app.Activity

object ActivityLaunchers {
    @JvmStatic
    fun from(activity: Activity): ActivityLauncher = ActivityLauncher(activity)
}
