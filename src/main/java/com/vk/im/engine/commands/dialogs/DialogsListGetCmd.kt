/*
 * Sends one extended request with the page's offset, count and filter, and turns the answer into
 * previews in the server's order. The parser first builds a map from peer id to display name out
 * of the profiles and groups in the answer. It then walks the items, taking each title from the
 * chat settings, from that map or from the bare id, and hands the last message's text and parsed
 * attachments to AttachUtils.textOrKind.
 */
package com.vk.im.engine.commands.dialogs

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.parsers.AttachJsonParser
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.utils.AttachUtils
import org.json.JSONObject
import xsna.ImEnvironment

/**
 * Loads a page of the user's dialogs, newest first, with the title of each and its last message
 * ("messages.getConversations"; with no text, its first attachment's kind), of the dialogs that [filter] picks.
 */
class DialogsListGetCmd(
    private val offset: Int = 0,
    private val count: Int = DEFAULT_COUNT,
    private val filter: DialogsFilter = DialogsFilter.MAIN
) : BaseImEngineCmd<List<DialogsListGetCmd.DialogPreview>>() {

    /**
     * A dialog as the list shows it: [id] is the peer id.
     */
    data class DialogPreview(
        val id: Long,
        val title: String,
        val lastMsgText: String,
        val lastMsgTime: Long,
        val unreadCount: Int,
        val isChannel: Boolean
    )

    override fun onExecute(env: ImEnvironment): List<DialogPreview> {
        /**
         * The parser reads profiles and groups as optional, so when they are absent, titles fall
         * back to the id.
         */
        val call = ApiMethodCall.Builder()
            .method("messages.getConversations")
            .param("offset", offset)
            .param("count", count)
            .param("filter", filter.apiName)
            .param("extended", 1)
            .build()
        return env.apiManager().execute(call, Parser)
    }

    private object Parser : VKApiResponseParser<List<DialogPreview>> {
        override fun parse(response: String): List<DialogPreview> {
            val r = JSONObject(response).getJSONObject("response")
            val names = HashMap<Long, String>()
            val profiles = r.optJSONArray("profiles")
            if (profiles != null) {
                for (i in 0 until profiles.length()) {
                    val p = profiles.getJSONObject(i)
                    // First and last name are joined by a space; trim drops that space when one of
                    // them is missing.
                    names[p.getLong("id")] = "${p.optString("first_name")} ${p.optString("last_name")}".trim()
                }
            }
            val groups = r.optJSONArray("groups")
            if (groups != null) {
                for (i in 0 until groups.length()) {
                    val g = groups.getJSONObject(i)
                    // Stored under the negated id, so group 42 is found for peer id -42 when the
                    // item loop looks titles up by peer id.
                    names[-g.getLong("id")] = g.optString("name")
                }
            }
            // Without an items array the page is empty, whatever names were collected.
            val items = r.optJSONArray("items") ?: return emptyList()
            val result = ArrayList<DialogPreview>(items.length())
            for (i in 0 until items.length()) {
                val item = items.getJSONObject(i)
                val conversation = item.getJSONObject("conversation")
                val peer = conversation.getJSONObject("peer")
                val id = peer.getLong("id")
                val chatSettings = conversation.optJSONObject("chat_settings")
                // With no last message the text becomes "", the null attachments parse to an empty
                // list stamped with sync time 0, and the time is 0; date is passed on without the
                // ms scaling photo dates get.
                val lastMsg = item.optJSONObject("last_message")
                // A non-empty chat title wins; else the profile or group name; else the id as
                // text, so peer 12 with no name gets "12".
                val title = chatSettings?.optString("title")?.takeIf { it.isNotEmpty() } ?: names[id] ?: id.toString()
                // isChannel is false when chat_settings is absent, since the safe call yields
                // null.
                result.add(
                    DialogPreview(
                        id = id,
                        title = title,
                        lastMsgText = AttachUtils.textOrKind(lastMsg?.optString("text").orEmpty(),
                            AttachJsonParser.parse(lastMsg?.optJSONArray("attachments"), 0L)),
                        lastMsgTime = lastMsg?.optLong("date") ?: 0L,
                        unreadCount = conversation.optInt("unread_count"),
                        isChannel = chatSettings?.optBoolean("is_group_channel") == true
                    )
                )
            }
            return result
        }
    }

    companion object {
        const val DEFAULT_COUNT = 50
    }
}
