/*
 * Ties two subscriptions to a host activity. toggleBroadcasts adds or removes one lazily created
 * ClipsObserver in the shared ClipsObservers registry. registerCounterObserver registers or
 * unregisters a broadcast receiver that calls onDismiss when either of two counter-update actions
 * arrives, ignoring the intent contents. Each method takes a flag, so a true call must later be
 * paired with a false call.
 */
package com.vk.clips.viewer.impl.feed.helper

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import shared.ClipsObserver
import shared.ClipsObservers

internal class ClipFeedBroadcastListener(
    private val activity: Activity,
    private val onDismiss: () -> Unit,
) {
    private val controller: ClipsObserver by lazy { ClipsObserver() }
    /**
     * Created on first use and then reused, so registerReceiver and unregisterReceiver get the
     * same instance.
     */
    private val counterObserver by lazy { object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onDismiss()
        }
    }}

    fun toggleBroadcasts(have: Boolean) {
        if (have) {
            ClipsObservers.register(controller)
        } else {
            ClipsObservers.unregister(controller)
        }
    }

    fun registerCounterObserver(have: Boolean) {
        if (have) {
            activity.registerReceiver(
                counterObserver,
                IntentFilter().apply {
                    addAction("com.syvitix.android.COUNTERS_UPDATED")
                    addAction("com.syvitix.android.ACTION_CLIP_COUNTERS_UPDATED")
                },
                "com.syvitix.android.permission.21.ACCESS_DATA",
                null
            )
        } else {
            // Android throws IllegalArgumentException if this receiver is not currently
            // registered, so a false call must come after a true one.
            activity.unregisterReceiver(counterObserver)
        }
    }
}
