package com.vk.pushes

import android.os.Handler
import android.os.Looper
import com.vk.push.clientsdk.VkpnsMessagingService
import com.vk.push.common.messaging.RemoteMessage
import com.vk.voip.VoipCallActivity
import com.vk.voip.VoipWrapper
import org.json.JSONObject

/**
 * The app's own push messages, which the push host's SDK hands to this service (the manifest
 * declares it for the SDK's messaging action): a call's signalling message (type "voip") goes to
 * the call engine on the main thread, joined to the app first as the call screen joins it; other
 * messages are handled as the SDK's base does. A new token is registered with the API.
 */
class VkpnsPushService : VkpnsMessagingService() {
    override fun onNewToken(token: String) = PushSubscriber.subscribeVkpns(token)

    override fun onMessageReceived(message: RemoteMessage) {
        if (message.data["type"] != "voip") return super.onMessageReceived(message)
        val data = JSONObject(message.data["message"] ?: "{}")
        Handler(Looper.getMainLooper()).post {
            VoipCallActivity.initVoip()
            VoipWrapper.readIncomingMessage(data, "push")
        }
    }
}
