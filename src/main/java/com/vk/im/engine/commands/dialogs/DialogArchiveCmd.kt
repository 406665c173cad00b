package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.ApiMethodCall
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.events.OnDialogsChangedEvent
import xsna.ImEnvironment

/**
 * Moves the dialog [dialogId] into the user's archive ([archive] true,
 * "messages.archiveConversation") or back out of it ("messages.unarchiveConversation"); the lists
 * are told the dialogs changed. Gives true when the server did it.
 */
class DialogArchiveCmd(
    private val dialogId: Int,
    private val archive: Boolean
) : BaseImEngineCmd<Boolean>() {

    override fun onExecute(env: ImEnvironment): Boolean {
        val call = ApiMethodCall.Builder()
            .method(if (archive) "messages.archiveConversation" else "messages.unarchiveConversation")
            .param("peer_id", dialogId)
            .build()
        val done = env.apiManager().execute(call, OkParser)
        if (done) {
            env.sendEvent(this, OnDialogsChangedEvent(this, dialogId.toLong()))
        }
        return done
    }
}
