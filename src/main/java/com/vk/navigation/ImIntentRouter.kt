package com.vk.navigation

import android.app.Activity
import android.content.Intent
import com.vk.core.fragments.FragmentEntry
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatFragmentBuilder

/**
 * Routes the messenger's own actions: "com.vk.im.ACTION_DIALOGS" opens the dialogs list, the
 * root screen, and "com.vk.im.ACTION_CHAT" the chat of the dialog its extras name (dialog_id,
 * title). It remembers whether the activity was started by such an intent or by one that a
 * screen's builder made, or has since been routed by one.
 */
class ImIntentRouter(activity: Activity, private val rootEntry: FragmentEntry) {

    private var launchedFromIntent = canHandle(activity.intent) ||
        runCatching { Navigator.entryFromExtras(activity.intent?.extras) != null }.getOrDefault(false)

    fun canHandle(intent: Intent?): Boolean = intent?.action == ACTION_DIALOGS || intent?.action == ACTION_CHAT

    fun getEntry(intent: Intent): FragmentEntry? = when (intent.action) {
        ACTION_DIALOGS -> rootEntry
        ACTION_CHAT -> {
            // The chat replaces the stack, so back from it goes to the root list.
            launchedFromIntent = true
            val builder = ChatFragmentBuilder()
                .setDialogId(intent.getIntExtra("dialog_id", 0))
                .setTitle(intent.getStringExtra("title"))
            FragmentEntry(ChatFragment::class.java, builder.args)
        }
        else -> null
    }

    fun isLaunchedFromIntent(): Boolean = launchedFromIntent

    companion object {
        const val ACTION_DIALOGS = Navigator.ACTION_DIALOGS
        const val ACTION_CHAT = "com.vk.im.ACTION_CHAT"
    }
}
