package com.vk.im.engine.internal.parsers

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.attaches.AttachWall
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromChannel
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.NestedMsg
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads message objects of the API.
 */
object MsgJsonParser {

    @JvmStatic
    fun parse(ja: JSONArray, profiles: ProfilesSimpleInfo): List<Msg> {
        val result = ArrayList<Msg>(ja.length())
        for (i in 0 until ja.length()) {
            result.add(parse(ja.getJSONObject(i), profiles))
        }
        return result
    }

    @JvmStatic
    fun parse(jo: JSONObject, profiles: ProfilesSimpleInfo): Msg = parse(jo, profiles, 0L)

    /**
     * A group's message whose only content is a wall post (a channel's) comes back as a [MsgFromChannel], any other
     * (a user's too) as a [MsgFromUser] with all its attachments, answered and forwarded messages; [syncTime] is
     * stamped on its attachments, in ms.
     */
    @JvmStatic
    fun parse(jo: JSONObject, profiles: ProfilesSimpleInfo, syncTime: Long): Msg {
        val attaches = AttachJsonParser.parse(jo.optJSONArray("attachments"), syncTime)
        val wall = (attaches.singleOrNull() as? AttachWall)?.takeIf { jo.getInt("from_id") < 0 }
        val msg = if (wall != null) MsgFromChannel().also { it.attachWall = wall } else MsgFromUser().also {
            it.attachList = attaches
            it.replyMsg = jo.optJSONObject("reply_message")?.let { reply -> parseNested(reply, syncTime) }
            val fwd = jo.optJSONArray("fwd_messages")
            it.fwdMsgs = (0 until (fwd?.length() ?: 0)).map { i -> parseNested(fwd!!.getJSONObject(i), syncTime) }
        }
        msg.id = jo.getInt("id")
        msg.cnvMsgId = if (jo.has("conversation_message_id")) jo.getInt("conversation_message_id") else null
        msg.dialogId = jo.getInt("peer_id")
        msg.from = Member(jo.getInt("from_id"))
        // The API gives seconds; the engine keeps milliseconds.
        msg.time = jo.optLong("date") * 1000L
        msg.isOutgoing = jo.optInt("out", 0) == 1
        msg.text = jo.optString("text")
        return msg
    }

    private fun parseNested(jo: JSONObject, syncTime: Long) = NestedMsg(jo.optInt("id"), Member(jo.optInt("from_id")),
        jo.optLong("date") * 1000L, jo.optString("text"), AttachJsonParser.parse(jo.optJSONArray("attachments"), syncTime))
}
