/*
 * onExecute fills one ordered map from two lookups: fromCache parses stored JSON rows, and
 * fromNetwork requests the ids still missing and writes each returned message back to storage in
 * one transaction. keyOf reads the id of the asked kind from a message, so both paths key their
 * results the same way.
 */
package xsna

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.models.Source
import com.vk.dto.messages.MsgIdType
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.parsers.MsgJsonParser
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.messages.Msg
import org.json.JSONArray
import org.json.JSONObject

/**
 * Gets messages of the dialog [dialogId] by their ids of the kind [idType]. From the cache it reads
 * what the storage keeps; from the network it loads them again and keeps them (a local id is first
 * turned into the server's id through the storage). [Source.ACTUAL] loads from the network only
 * what the cache lacks. The result is keyed by the ids as asked.
 */
class MsgGetByIdCmd(
    val dialogId: Long,
    val ids: Collection<Int>,
    val idType: MsgIdType,
    val source: Source,
    val awaitNetwork: Boolean
) : BaseImEngineCmd<MsgGetByIdCmd.Result>() {

    /**
     * Holds only what was found; for example, asked [1, 2, 3] with messages keyed 1 and 3,
     * missedIds gives {2}.
     */
    class Result(val msgs: Map<Int, Msg>) {
        /** The asked ids nothing was found for. */
        fun missedIds(asked: Collection<Int>): Set<Int> = asked.toSet() - msgs.keys
    }

    override fun onExecute(env: ImEnvironment): Result {
        val found = LinkedHashMap<Int, Msg>()
        // An empty request returns an empty result with no storage or network access.
        if (ids.isEmpty()) {
            return Result(found)
        }
        // Every source but NETWORK reads storage first.
        if (source != Source.NETWORK) {
            found.putAll(fromCache(env, ids))
        }
        // Every source but CACHE then requests only the ids storage lacked; when storage had them
        // all, no request is made.
        if (source != Source.CACHE) {
            val toLoad = ids.filter { it !in found }
            if (toLoad.isNotEmpty()) {
                found.putAll(fromNetwork(env, toLoad))
            }
        }
        return Result(found)
    }

    private fun column(type: MsgIdType): String = when (type) {
        MsgIdType.LOCAL_ID -> "local_id"
        MsgIdType.VK_ID -> "vk_id"
        MsgIdType.CNV_ID -> "cnv_msg_id"
    }

    private fun keyOf(msg: Msg): Int = when (idType) {
        MsgIdType.LOCAL_ID -> msg.localId
        MsgIdType.VK_ID -> msg.id
        // A message without a conversation id keys as 0.
        MsgIdType.CNV_ID -> msg.cnvMsgId ?: 0
    }

    private fun fromCache(env: ImEnvironment, asked: Collection<Int>): Map<Int, Msg> {
        val result = LinkedHashMap<Int, Msg>()
        for (stored in env.storage().getMessages(dialogId.toInt(), column(idType), asked)) {
            val msg = MsgJsonParser.parse(JSONObject(stored.json), ProfilesSimpleInfo(), stored.syncTime)
            // The local id comes from the row and is set before keyOf runs, because LOCAL_ID
            // lookups key on it.
            msg.localId = stored.localId
            result[keyOf(msg)] = msg
        }
        return result
    }

    private fun fromNetwork(env: ImEnvironment, asked: Collection<Int>): Map<Int, Msg> {
        val call = when (idType) {
            MsgIdType.CNV_ID -> ApiMethodCall.Builder()
                .method("messages.getByConversationMessageId")
                .param("peer_id", dialogId)
                .param("conversation_message_ids", asked.joinToString(","))
            else -> {
                // Local ids are known only to storage, so they are turned into server ids here;
                // ids storage lacks drop out, and with none left nothing is requested.
                val vkIds = if (idType == MsgIdType.LOCAL_ID) {
                    env.storage().getMessages(dialogId.toInt(), "local_id", asked).map { it.vkId }
                } else {
                    asked.toList()
                }
                if (vkIds.isEmpty()) {
                    return emptyMap()
                }
                ApiMethodCall.Builder()
                    .method("messages.getById")
                    .param("message_ids", vkIds.joinToString(","))
            }
        }
        val items = env.apiManager().execute(call.build(), ItemsParser())
        val now = env.currentTime
        val askedSet = asked.toSet()
        val result = LinkedHashMap<Int, Msg>()
        env.storage().transaction {
            for (i in 0 until items.length()) {
                val jo = items.getJSONObject(i)
                val msg = MsgJsonParser.parse(jo, ProfilesSimpleInfo(), now)
                // Messages of another dialog are skipped, so they are neither stored nor returned.
                if (msg.dialogId.toLong() != dialogId) {
                    continue
                }
                // The value putMessage returns becomes the local id, so a LOCAL_ID request can key
                // this message.
                msg.localId = putMessage(msg.dialogId, msg.id, msg.cnvMsgId, now, jo.toString())
                val key = keyOf(msg)
                // Every fetched message of the dialog is stored, but only those matching an asked
                // id are returned.
                if (key in askedSet) {
                    result[key] = msg
                }
            }
        }
        return result
    }

    /** The answer is {"items": [...]} (or a bare array, as some servers give it). */
    private class ItemsParser : VKApiResponseParser<JSONArray> {
        override fun parse(response: String): JSONArray {
            val answer = JSONObject(response).get("response")
            // A bare array is taken as the items; otherwise the answer must be an object with an
            // items array.
            return if (answer is JSONArray) answer else (answer as JSONObject).getJSONArray("items")
        }
    }

    override fun toString(): String = "MsgGetByIdCmd(dialogId=$dialogId, ids=$ids, idType=$idType, source=$source)"
}
