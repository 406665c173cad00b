package com.vk.dto.newsfeed.entries.post

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Icon
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/**
 * The header over a feed entry: whose entry it is, its picture and badge, the title line, the
 * time to show and an indicator (the count shown next to the title).
 */
open class EntryHeader(
    val owner: Owner?,
    val icon: Image?,
    val badge: Icon?,
    val title: HeaderTitle?,
    val timeMillis: Int?,
    val indicator: Int?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeParcelable(owner)
        s.writeParcelable(icon)
        s.writeParcelable(badge)
        s.writeParcelable(title)
        s.writeNullableInt(timeMillis)
        s.writeNullableInt(indicator)
    }

    /** The title line of a header: its text and the owner it names. */
    data class HeaderTitle(
        val text: String?,
        val ownerId: UserId?
    ) : Serializer.StreamParcelableAdapter() {

        override fun serializeTo(s: Serializer) {
            s.writeString(text)
            s.writeParcelable(ownerId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<HeaderTitle> {
                override fun createFromSerializer(s: Serializer) =
                    HeaderTitle(s.readString(), s.readParcelable(UserId::class.java.classLoader))

                override fun newArray(size: Int) = arrayOfNulls<HeaderTitle>(size)
            }
        }
    }

    companion object {
        /**
         * {"source_id", "title": {"text"}, "images", "badge", "date", "indicator"}: the owner is
         * looked up by source_id in [owners].
         */
        @JvmStatic
        fun fromJson(json: JSONObject, owners: Map<UserId, Owner>?): EntryHeader {
            val ownerId = if (json.has("source_id")) UserId(json.optLong("source_id")) else null
            val titleJson = json.optJSONObject("title")
            return EntryHeader(
                ownerId?.let { owners?.get(it) },
                json.optJSONArray("images")?.let { Image(it) },
                json.optJSONObject("badge")?.let { Icon(it) },
                titleJson?.let { HeaderTitle(it.optString("text").ifEmpty { null }, ownerId) },
                if (json.has("date")) json.optInt("date") else null,
                if (json.has("indicator")) json.optInt("indicator") else null
            )
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<EntryHeader> {
            override fun createFromSerializer(s: Serializer) = EntryHeader(
                s.readParcelable(Owner::class.java.classLoader),
                s.readParcelable(Image::class.java.classLoader),
                s.readParcelable(Icon::class.java.classLoader),
                s.readParcelable(HeaderTitle::class.java.classLoader),
                s.readNullableInt(),
                s.readNullableInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<EntryHeader>(size)
        }
    }
}
