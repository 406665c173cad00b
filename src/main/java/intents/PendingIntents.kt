package intents

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object PendingIntents {
    /** An activity's pending intent; always immutable, as newer systems require a mutability flag. */
    @JvmStatic
    fun getActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getActivity(context, requestCode, intent, flags or PendingIntent.FLAG_IMMUTABLE)
}
