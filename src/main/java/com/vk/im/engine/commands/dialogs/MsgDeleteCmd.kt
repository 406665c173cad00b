package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.events.OnDialogsChangedEvent
import org.json.JSONObject
import xsna.ImEnvironment

/**
 * Deletes the message [msgId] ("messages.delete"); [onServer] deletes it for every member of the
 * dialog, not only for the user. Gives true when the server deleted it; then the dialog [dialogId], when
 * given, is announced as changed, so its open list reloads.
 */
class MsgDeleteCmd @JvmOverloads constructor(
    private val msgId: Int,
    private val onServer: Boolean,
    private val dialogId: Int = 0
) : BaseImEngineCmd<Boolean>() {

    override fun onExecute(env: ImEnvironment): Boolean {
        val call = ApiMethodCall.Builder()
            .method("messages.delete")
            .param("message_ids", msgId)
            .param("delete_for_all", if (onServer) 1 else 0)
            .build()
        val deleted = env.apiManager().execute(call, Parser(msgId))
        if (deleted && dialogId != 0) env.sendEvent(this, OnDialogsChangedEvent(this, dialogId.toLong()))
        return deleted
    }

    /** The answer maps each message id to 1 when it was deleted. */
    private class Parser(private val msgId: Int) : VKApiResponseParser<Boolean> {
        override fun parse(response: String): Boolean =
            JSONObject(response).getJSONObject("response").optInt(msgId.toString()) == 1
    }
}
