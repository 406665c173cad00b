package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.commands.BaseImEngineCmd
import org.json.JSONObject
import xsna.ImEnvironment

/**
 * Deletes the message [msgId] ("messages.delete"); [onServer] deletes it for every member of the
 * dialog, not only for the user. Gives true when the server deleted it.
 */
class MsgDeleteCmd(
    private val msgId: Int,
    private val onServer: Boolean
) : BaseImEngineCmd<Boolean>() {

    override fun onExecute(env: ImEnvironment): Boolean {
        val call = ApiMethodCall.Builder()
            .method("messages.delete")
            .param("message_ids", msgId)
            .param("delete_for_all", if (onServer) 1 else 0)
            .build()
        return env.apiManager().execute(call, Parser(msgId))
    }

    /** The answer maps each message id to 1 when it was deleted. */
    private class Parser(private val msgId: Int) : VKApiResponseParser<Boolean> {
        override fun parse(response: String): Boolean =
            JSONObject(response).getJSONObject("response").optInt(msgId.toString()) == 1
    }
}
