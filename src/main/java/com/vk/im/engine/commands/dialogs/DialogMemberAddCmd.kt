package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.ApiMethodCall
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.models.Member
import com.vk.im.engine.utils.PeerUtils
import xsna.ImEnvironment

/**
 * Adds [member] to the chat [dialogId] ("messages.addChatUser"); the user adding themselves is
 * how they return to a chat they left. [isAwaitNetwork] runs it against the server at once;
 * [changerTag] names who asked. Gives true when the server took it.
 */
class DialogMemberAddCmd(
    private val dialogId: Int,
    private val member: Member,
    private val isAwaitNetwork: Boolean,
    private val changerTag: Any?
) : BaseImEngineCmd<Boolean>() {

    init {
        require(PeerUtils.isChat(dialogId)) { "Not a chat: $dialogId" }
    }

    override fun onExecute(env: ImEnvironment): Boolean {
        val call = ApiMethodCall.Builder()
            .method("messages.addChatUser")
            .param("chat_id", PeerUtils.getPeerId(dialogId))
            .param("user_id", member.getSignedId())
            .build()
        return env.apiManager().execute(call, OkParser)
    }
}
