/*
 * Each conversation is kept as its raw API JSON in the key-value storage under "dialog/<id>", so
 * stored and fresh dialogs go through the same parse. onExecute fills an ordered map from the
 * storage first, except for NETWORK. It then works out which ids are still absent and, when a
 * request is allowed and needed, sends one request for all of them. Parser only unpacks the items
 * array, and every conversation returned is written back before it enters the result.
 */
package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.WritePermission
import com.vk.im.engine.models.conversations.BotKeyboard
import com.vk.im.engine.models.dialogs.ChatSettings
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsById
import com.vk.im.engine.models.messages.PinnedMsg
import org.json.JSONObject
import xsna.ImEnvironment

/**
 * Loads dialogs by their ids. CACHE and ACTUAL read the conversations kept by an earlier load and
 * ask the server for what the cache lacks (when [DialogsGetByIdArgs.isAwaitNetwork]), NETWORK asks
 * the server ("messages.getConversationsById") for all; what the server gives is kept.
 */
class DialogsGetByIdCmd(private val args: DialogsGetByIdArgs) : BaseImEngineCmd<DialogsById>() {

    override fun onExecute(env: ImEnvironment): DialogsById {
        // Copied to a list because the ids are walked twice: once against the storage and once to
        // find the missing ones.
        val ids = args.ids.toList()
        // Insertion order holds: stored dialogs come in the order asked, then the server's in the
        // order answered; an id asked twice yields one entry.
        val result = LinkedHashMap<Int, Dialog>()
        if (args.source != Source.NETWORK) {
            for (id in ids) {
                env.storage().getValue(key(id))?.let { result[id] = parse(JSONObject(it)) }
            }
        }
        // With ids [5, 7, 9] and only 7 stored, missing is [5, 9]; for NETWORK nothing was read,
        // so all three are missing.
        val missing = ids.filter { it !in result }
        val ask = args.source == Source.NETWORK || args.isAwaitNetwork
        // Without a request, missing ids are left out of the result; with nothing missing, no
        // request is made.
        if (ask && missing.isNotEmpty()) {
            val call = ApiMethodCall.Builder()
                .method("messages.getConversationsById")
                .param("peer_ids", missing.joinToString(","))
                .build()
            for (conversation in env.apiManager().execute(call, Parser)) {
                val dialog = parse(conversation)
                // Keyed by the peer id read from the answer, not by the id that was asked for.
                env.storage().putValue(key(dialog.id), conversation.toString())
                result[dialog.id] = dialog
            }
        }
        return DialogsById(result)
    }

    private object Parser : VKApiResponseParser<List<JSONObject>> {
        override fun parse(response: String): List<JSONObject> {
            val items = JSONObject(response).getJSONObject("response").optJSONArray("items") ?: return emptyList()
            return (0 until items.length()).map { items.getJSONObject(it) }
        }
    }

    companion object {
        private fun key(dialogId: Int) = "dialog/$dialogId"

        /** Reads a conversation object of the API. */
        private fun parse(jo: JSONObject): Dialog {
            val dialog = Dialog(jo.getJSONObject("peer").getInt("id"))
            val canWrite = jo.optJSONObject("can_write")
            dialog.writePermission = when {
                // optBoolean defaults to true, so a can_write object without "allowed" still
                // counts as writable; a refusal without "reason" passes 0.
                canWrite == null || canWrite.optBoolean("allowed", true) -> WritePermission.ENABLED
                else -> WritePermission.fromApiReason(canWrite.optInt("reason", 0))
            }
            jo.optJSONObject("chat_settings")?.let {
                dialog.chatSettings = ChatSettings(it.optString("title"), it.optBoolean("is_group_channel"), it.optInt("members_count"))
            }
            jo.optJSONObject("pinned_message")?.let { dialog.pinnedMsg = PinnedMsg(it.optInt("id"), it.optInt("from_id"), it.optString("text")) }
            jo.optJSONObject("current_keyboard")?.let { dialog.botKeyboard = BotKeyboard(it.optBoolean("one_time")) }
            jo.optJSONObject("push_settings")?.let {
                // disabled_forever gives -1; otherwise the value is scaled from seconds to ms, so
                // 60 becomes 60000, and an absent value becomes 0.
                dialog.setNotificationsDisabledUntil(
                    if (it.optBoolean("disabled_forever")) -1L else it.optLong("disabled_until") * 1000L
                )
                dialog.notificationsIsUseSound = !it.optBoolean("no_sound")
            }
            return dialog
        }
    }
}
