package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.commands.BaseImEngineCmd
import org.json.JSONObject
import xsna.ImEnvironment

/**
 * Marks the dialog [dialogId] read up to its last message ([asRead] true, "messages.markAsRead")
 * or unread ("messages.markAsUnreadConversation"); gives true when the server did it.
 */
class DialogMarkCommand(
    private val dialogId: Int,
    private val asRead: Boolean
) : BaseImEngineCmd<Boolean>() {

    override fun onExecute(env: ImEnvironment): Boolean {
        val call = ApiMethodCall.Builder()
            .method(if (asRead) "messages.markAsRead" else "messages.markAsUnreadConversation")
            .param("peer_id", dialogId)
            .build()
        return env.apiManager().execute(call, OkParser)
    }
}

/**
 * The answer of a method that gives 1 when it did its work.
 */
internal object OkParser : VKApiResponseParser<Boolean> {
    override fun parse(response: String): Boolean = JSONObject(response).optInt("response") == 1
}
