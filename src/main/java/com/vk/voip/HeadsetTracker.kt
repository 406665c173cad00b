/*
 * Keeps at most one headset-plug broadcast receiver registered on the application context, and
 * turns each broadcast it receives into a HeadsetPlugEvent on the event bus. The connection status
 * itself is read directly from HeadsetUtils.
 */
package com.vk.voip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.vk.core.util.AppContextHolder
import com.vk.core.util.HeadsetUtils
import xsna.EventBus

internal object HeadsetTracker {

    /**
     * Posted to the event bus whenever a headset plug broadcast is received.
     */
    class HeadsetPlugEvent

    /**
     * Guards register and unregister so that repeated calls neither register the receiver twice
     * nor unregister one that is not registered.
     */
    private var registered = false

    private val headsetReceiver = HeadsetActionReceiver()

    /**
     * @return true if headphones are connected
     */
    fun isHeadsetConnected(): Boolean = HeadsetUtils.isHeadsetConnected()

    fun register() {
        if (!registered) {
            AppContextHolder.context.registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            AppContextHolder.context.unregisterReceiver(headsetReceiver)
            registered = false
        }
    }

    class HeadsetActionReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent is not inspected, so plugging in and unplugging post the same event, and
            // subscribers must call isHeadsetConnected to learn the state.
            EventBus.getInstance().post(HeadsetPlugEvent())
        }
    }
}
