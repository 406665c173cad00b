package com.vk.im.engine.commands.messages

import android.util.SparseBooleanArray
import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.dto.messages.MsgIdType
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.models.Source
import org.json.JSONObject
import xsna.ImEnvironment

/**
 * Whether the message [msgId] (a server id) stands in a dialog's history: CACHE looks at the kept
 * messages, NETWORK asks the server ("messages.getById"), ACTUAL the cache first and then, with
 * [isAwaitNetwork], the server. Gives the answer keyed by the message id.
 */
class MsgInHistoryCheckCmd(
    private val idType: MsgIdType,
    private val msgId: Int,
    private val source: Source,
    private val isAwaitNetwork: Boolean
) : BaseImEngineCmd<SparseBooleanArray>() {

    init {
        require(idType == MsgIdType.VK_ID) { "Only server ids are checked, not $idType" }
    }

    override fun onExecute(env: ImEnvironment): SparseBooleanArray {
        var found = source != Source.NETWORK && env.storage().hasMessage(msgId)
        if (!found && (source == Source.NETWORK || (source == Source.ACTUAL && isAwaitNetwork))) {
            val call = ApiMethodCall.Builder()
                .method("messages.getById")
                .param("message_ids", msgId)
                .build()
            found = env.apiManager().execute(call, Parser(msgId))
        }
        return SparseBooleanArray().apply { put(msgId, found) }
    }

    private class Parser(private val msgId: Int) : VKApiResponseParser<Boolean> {
        override fun parse(response: String): Boolean {
            val items = JSONObject(response).getJSONObject("response").optJSONArray("items") ?: return false
            return (0 until items.length()).any { items.getJSONObject(it).optInt("id") == msgId }
        }
    }
}
