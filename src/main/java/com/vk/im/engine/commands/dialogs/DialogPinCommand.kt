package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.ApiMethodCall
import com.vk.im.engine.commands.BaseImEngineCmd
import xsna.ImEnvironment

/**
 * Pins the dialog [dialogId] on top of the user's dialogs ([pin] true, "messages.pinConversation")
 * or unpins it ("messages.unpinConversation"); gives true when the server did it.
 */
class DialogPinCommand(
    private val dialogId: Int,
    private val pin: Boolean
) : BaseImEngineCmd<Boolean>() {

    override fun onExecute(env: ImEnvironment): Boolean {
        val call = ApiMethodCall.Builder()
            .method(if (pin) "messages.pinConversation" else "messages.unpinConversation")
            .param("peer_id", dialogId)
            .build()
        return env.apiManager().execute(call, OkParser)
    }
}
