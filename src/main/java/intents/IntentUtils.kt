package intents

import android.app.Activity
import android.content.Context
import android.content.Intent

object IntentUtils {
    /** The intent, in a new task when [context] is no activity to start it from. */
    fun wrap(intent: Intent, context: Context): Intent =
        if (context is Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
