/*
 * Base receiver bound to a single action. register subscribes with a filter built from getAction,
 * and onReceive forwards only non-null intents carrying that action to the subclass's
 * handleIntent.
 */
package com.vk.music.notifications.headset.listeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

abstract class HeadsetBaseReceiver : BroadcastReceiver() {



    protected abstract fun getAction(): String

    protected abstract fun handleIntent(context: Context, intent: Intent)

    fun register(context: Context) {
        context.registerReceiver(this, IntentFilter(getAction()))
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && context != null) {
            // This repeats the filter check inside the receiver, so a broadcast with any other
            // action is dropped before reaching handleIntent.
            if (intent.action != getAction()) {
                return
            }
            handleIntent(context, intent)
        }
    }
}
