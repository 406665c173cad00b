package xsna

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/** Pending intents with the flags the caller gives (the caller says whether it is mutable). */
object PendingIntents {
    @JvmStatic
    fun createActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent, flags)
}
