package com.vk.im.engine.commands.messages

import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_commands.messages.MessagesGetHistoryApiCmd
import xsna.ImEnvironment

/**
 * Loads a page of the history of the dialog [dialogId] from the server, oldest message first,
 * with the dialog itself and the profiles of the writers. [mode] and [startMsgId] choose the
 * page: the newest [count] messages by default, else those before, after or around
 * [startMsgId] (a message's vk id).
 */
class MsgHistoryGetCmd @JvmOverloads constructor(
    private val dialogId: Int,
    private val count: Int = DEFAULT_COUNT,
    private val mode: MessagesGetHistoryApiCmd.Mode = MessagesGetHistoryApiCmd.Mode.BEFORE,
    private val startMsgId: Int = Int.MAX_VALUE
) : BaseImEngineCmd<MessagesGetHistoryApiCmd.Response>() {

    override fun onExecute(env: ImEnvironment): MessagesGetHistoryApiCmd.Response {
        val cmd = MessagesGetHistoryApiCmd.Builder()
            .setPeerId(dialogId)
            .setModeAndStartMessageId(mode, startMsgId)
            .setCount(count)
            .build()
        return env.apiManager().submit(cmd)
    }

    companion object {
        const val DEFAULT_COUNT = 50
    }
}
