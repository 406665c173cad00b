package xsna

import android.app.Activity

object MultiWindowUtils {
    /** Whether the activity shares the screen with another one. */
    @JvmStatic
    fun isInMultiWindowMode(activity: Activity): Boolean = activity.isInMultiWindowMode
}
