package com.vk.dto.notifications

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import org.json.JSONObject

/**
 * One notification: its id and type, when it came (unix time), its header and text, the icon to
 * show and the user or community it is about, with that one's name and photo.
 */
data class NotificationItem(
    val id: String?,
    val type: String?,
    val date: Int,
    val header: String?,
    val text: String?,
    val iconUrl: String?,
    val ownerId: UserId?,
    val ownerName: String?,
    val ownerPhoto: String?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
        s.writeString(type)
        s.writeInt(date)
        s.writeString(header)
        s.writeString(text)
        s.writeString(iconUrl)
        s.writeParcelable(ownerId)
        s.writeString(ownerName)
        s.writeString(ownerPhoto)
    }

    companion object {
        /** The owner is named by "from_id" and found among the users and communities of [context]. */
        @JvmStatic
        fun parse(json: JSONObject, context: NotificationsParseContext): NotificationItem {
            val ownerId = if (json.has("from_id")) UserId(json.optLong("from_id")) else null
            return NotificationItem(
                json.optString("id").ifEmpty { null },
                json.optString("type").ifEmpty { null },
                json.optInt("date"),
                json.optString("header").ifEmpty { null },
                json.optString("text").ifEmpty { null },
                json.optString("icon_url").ifEmpty { null },
                ownerId,
                ownerId?.let { context.ownerName(it) },
                ownerId?.let { context.ownerPhoto(it) }
            )
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<NotificationItem> {
            override fun createFromSerializer(s: Serializer) = NotificationItem(
                s.readString(),
                s.readString(),
                s.readInt(),
                s.readString(),
                s.readString(),
                s.readString(),
                s.readParcelable(UserId::class.java.classLoader),
                s.readString(),
                s.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<NotificationItem>(size)
        }
    }
}
