package com.vk.im.engine.internal.parsers

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.attaches.AttachWall
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromChannel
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
     * A message whose content is a wall post comes back as a [MsgFromChannel]; [syncTime] is
     * stamped on its attachments, in ms.
     */
    @JvmStatic
    fun parse(jo: JSONObject, profiles: ProfilesSimpleInfo, syncTime: Long): Msg {
        val wall = AttachJsonParser.parse(jo.optJSONArray("attachments"), syncTime).filterIsInstance<AttachWall>().firstOrNull()
        val msg = if (wall != null) MsgFromChannel().also { it.attachWall = wall } else Msg()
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
}
