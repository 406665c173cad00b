/*
 * Listens for the device idle-mode broadcast and stores the current doze state through
 * DozeModeUtils.setDozeMode. The constructor is private, so register is the only way to build one.
 * It registers the receiver for that single action and returns it so the caller can unregister it
 * later. onReceive takes the idle state from HeadsetUtils.isDeviceIdle, not from the intent.
 */
package com.vk.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.vk.core.util.DozeModeUtils
import com.vk.core.util.HeadsetUtils

private const val IDLE_MODE_ACTION = "android.os.action.DEVICE_IDLE_MODE_CHANGED"

class DozeModeReceiver private constructor() : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or a null action is ignored.
        val action = intent?.let { it.action } ?: return
        when (action) {
            IDLE_MODE_ACTION -> {
                if (HeadsetUtils.isDeviceIdle()) {
                    onDozeEnabled()
                } else {
                    onDozeDisabled()
                }
            }
        }
    }

    private fun onDozeEnabled() {
        dispatchDozeState(true)
    }

    private fun onDozeDisabled() {
        dispatchDozeState(false)
    }

    private fun dispatchDozeState(isDoze: Boolean) {
        DozeModeUtils.setDozeMode(isDoze)
    }

    companion object {
        fun register(context: Context): BroadcastReceiver {
            val dozeReceiver = DozeModeReceiver()
            val filter = IntentFilter(IDLE_MODE_ACTION)
            context.registerReceiver(dozeReceiver, filter)
            return dozeReceiver
        }
    }
}
