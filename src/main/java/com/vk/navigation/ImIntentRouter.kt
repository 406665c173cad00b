package com.vk.navigation

import android.app.Activity
import android.content.Intent
import com.vk.core.fragments.FragmentEntry

/**
 * Routes the messenger's own actions: "com.vk.im.ACTION_DIALOGS" opens the dialogs list, the
 * root screen. It remembers whether the activity was started by such an intent or by one that a
 * screen's builder made.
 */
class ImIntentRouter(activity: Activity, private val rootEntry: FragmentEntry) {

    private val launchedFromIntent = canHandle(activity.intent) ||
        runCatching { Navigator.entryFromExtras(activity.intent?.extras) != null }.getOrDefault(false)

    fun canHandle(intent: Intent?): Boolean = intent?.action == ACTION_DIALOGS

    fun getEntry(intent: Intent): FragmentEntry? = if (canHandle(intent)) rootEntry else null

    fun isLaunchedFromIntent(): Boolean = launchedFromIntent

    companion object {
        const val ACTION_DIALOGS = Navigator.ACTION_DIALOGS
    }
}
