package xsna

import android.app.Activity
import androidx.core.view.WindowCompat

/** Colours an activity's status bar. */
object StatusBarHelper {
    /** Sets the bar's [color]; [lightBar] asks for dark icons on it. */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int, lightBar: Boolean) {
        activity.window.statusBarColor = color
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = lightBar
    }
}
