/*
 * Routes the call-notification broadcasts to VoipViewModel. Decline calls declineOrHang, while
 * accept answers the call and then shows the call UI. Any other action, or a null intent, is
 * ignored.
 */
package com.vk.voip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class VoipActionsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.vk.voip.action.DECLINE" -> {
                VoipViewModel.declineOrHang()
            }

            "com.vk.voip.action.ACCEPT" -> {
                VoipViewModel.acceptIncoming()
                VoipViewModel.showCallUi()
            }
        }
    }

    companion object
}
