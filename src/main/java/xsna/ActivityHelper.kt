package xsna

import android.app.Activity
import androidx.core.view.WindowCompat

/** The window set-up of the app's full-screen activities. */
object ActivityHelper {
    /** Lays the activity's content out under the system bars, which it colours itself. */
    @JvmStatic
    fun applyEdgeToEdge(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }
}
