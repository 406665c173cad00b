package xsna

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts the activities of other apps, such as the share sheet.
 */
class ActivityLaunchers private constructor() {

    fun start(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    companion object {
        private val INSTANCE = ActivityLaunchers()

        @JvmStatic
        fun get(): ActivityLaunchers = INSTANCE
    }
}
