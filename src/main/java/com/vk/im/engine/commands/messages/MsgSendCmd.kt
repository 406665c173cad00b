package com.vk.im.engine.commands.messages

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.commands.BaseImEngineCmd
import org.json.JSONObject
import xsna.ImEnvironment
import kotlin.random.Random

/**
 * Sends a text message to the dialog [peerId] ("messages.send") and gives the id the server gave
 * it. [randomId] makes a resend of the same message idempotent: the server answers a repeated
 * random id with the id of the message it already holds. [replyTo] is the id of the message
 * answered, if any; [attachment] the attachments in the API's "type{owner}_{id}" form, comma
 * separated; [stickerId] the sticker the message is, if it is one.
 */
class MsgSendCmd @JvmOverloads constructor(
    private val peerId: Long,
    private val text: String,
    private val randomId: Int = Random.nextInt(1, Int.MAX_VALUE),
    private val replyTo: Int? = null,
    private val attachment: String? = null,
    private val stickerId: Int? = null
) : BaseImEngineCmd<Int>() {

    init {
        require(peerId != 0L) { "peerId must not be 0" }
        require(text.isNotBlank() || !attachment.isNullOrEmpty() || stickerId != null) { "Nothing to send: empty text without attachments" }
    }

    override fun onExecute(env: ImEnvironment): Int {
        val builder = ApiMethodCall.Builder()
            .method("messages.send")
            .param("peer_id", peerId)
            .param("message", text)
            .param("random_id", randomId)
        if (replyTo != null) {
            builder.param("reply_to", replyTo)
        }
        if (!attachment.isNullOrEmpty()) {
            builder.param("attachment", attachment)
        }
        if (stickerId != null) {
            builder.param("sticker_id", stickerId)
        }
        return env.apiManager().execute(builder.build(), Parser)
    }

    private object Parser : VKApiResponseParser<Int> {
        override fun parse(response: String): Int = JSONObject(response).getInt("response")
    }
}
