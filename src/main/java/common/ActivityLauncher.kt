package common

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts screens for a result from the screen it was made for. */
class ActivityLauncher(private val activity: Activity) {
    val context: Context get() = activity

    fun startForResult(intent: Intent, requestCode: Int) = activity.startActivityForResult(intent, requestCode)
}
