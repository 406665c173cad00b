package com.vk.navigation

import android.app.Activity
import android.content.Intent
import com.vk.core.fragments.FragmentEntry
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.webapp.fragments.VkHtmlGameFragment

/**
 * Routes the messenger's own actions: "com.vk.im.ACTION_DIALOGS" opens the dialogs list, the
 * root screen, "com.vk.im.ACTION_CHAT" the chat of the dialog its extras name (dialog_id,
 * title), and "com.vk.im.ACTION_GAME" (a game's home-screen shortcut) the game's screen on its
 * extras. It remembers whether the activity was started by such an intent or by one that a
 * screen's builder made, or has since been routed by one.
 */
class ImIntentRouter(activity: Activity, private val rootEntry: FragmentEntry) {

    private var launchedFromIntent = canHandle(activity.intent) ||
        runCatching { Navigator.entryFromExtras(activity.intent?.extras) != null }.getOrDefault(false)

    fun canHandle(intent: Intent?): Boolean = intent?.action in setOf(ACTION_DIALOGS, ACTION_CHAT, ACTION_GAME)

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
        ACTION_GAME -> FragmentEntry(VkHtmlGameFragment::class.java, intent.extras)
        else -> null
    }

    fun isLaunchedFromIntent(): Boolean = launchedFromIntent

    companion object {
        const val ACTION_DIALOGS = Navigator.ACTION_DIALOGS
        const val ACTION_CHAT = "com.vk.im.ACTION_CHAT"
        const val ACTION_GAME = "com.vk.im.ACTION_GAME"
    }
}
