/*
 * Turns one conversation object into a Dialog2, taking ids, counters and read markers from the
 * JSON, with any missing counter read as 0. The title comes from the chat settings, or else from
 * the brought-along profiles.
 */
package com.vk.im.engine.internal.parsers

import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.WritePermission
import com.vk.im.engine.models.dialogs.Dialog2
import com.vk.im.engine.utils.PeerUtils
import org.json.JSONObject

/**
 * Reads a conversation object of the API.
 */
object DialogParsers {

    @JvmStatic
    fun parse(jo: JSONObject, profiles: ProfilesSimpleInfo): Dialog2 {
        val peer = jo.getJSONObject("peer")
        val peerId = peer.getInt("id")
        val dialog = Dialog2()
        dialog.id = peerId
        dialog.isSpecial = PeerUtils.isSpecial(peerId)
        dialog.isGroup = PeerUtils.isGroup(peerId)
        dialog.unreadCount = jo.optInt("unread_count", 0)
        dialog.inReadMsgId = jo.optInt("in_read", 0)
        dialog.outReadMsgId = jo.optInt("out_read", 0)
        dialog.lastMsgId = jo.optInt("last_message_id", 0)
        val canWrite = jo.optJSONObject("can_write")
        dialog.writePermission = when {
            // A missing can_write object, or one without "allowed", counts as writable. Only
            // allowed=false maps the reason code, and a missing reason (0) gives DISABLED_UNKNOWN.
            canWrite == null || canWrite.optBoolean("allowed", true) -> WritePermission.ENABLED
            else -> WritePermission.fromApiReason(canWrite.optInt("reason", 0))
        }
        val chatSettings = jo.optJSONObject("chat_settings")
        // optString yields "" rather than null, so profile names are used only when chat_settings
        // is absent. For example, peer 5 without settings takes profile 5's name, else "".
        dialog.title = chatSettings?.optString("title") ?: profiles.getName(peerId) ?: ""
        val state = chatSettings?.optString("state") ?: ""
        dialog.isRemovedFromChat = state == "kicked"
        dialog.isExcludedFromChat = state == "left"
        dialog.botKeyboard = jo.optJSONObject("current_keyboard")?.toString()
        return dialog
    }
}
