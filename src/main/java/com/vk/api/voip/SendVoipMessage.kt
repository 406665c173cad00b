package com.vk.api.voip

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * voip.sendMessage: hands a call's signalling message (the engine's JSON) to the peer through the
 * API; the answer is the id of the sent message.
 */
class SendVoipMessage(userId: Int, payload: JSONObject, randomId: Int, deviceId: String) : ApiRequest<Int>("voip.sendMessage") {
    init {
        param("user_id", userId)
        param("message", payload.toString())
        param("random_id", randomId)
        param("device_id", deviceId)
    }

    fun withCallback(callback: com.vk.api.base.ApiCallback<Int>): SendVoipMessage {
        setCallback(callback)
        return this
    }

    override fun parseResponse(r: JSONObject): Int = r.getInt("response")
}
