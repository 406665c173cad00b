/*
 * Parses a podcast link from JSON into an OwnedLinkAttachment subtype. Serialization is the base
 * class's, reached through its creator helper with this constructor.
 */
package com.syvitix.android.attachments

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.attachments.OwnedLinkAttachment
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/**
 * A podcast episode (an audio of the podcast's owner) attached to a post or bookmarked.
 */
class PodcastAttachment(id: Int, ownerId: Long, title: String?, url: String?, owner: Owner?, favorite: Boolean) :
    OwnedLinkAttachment(id, ownerId, title, url, owner, favorite) {

    companion object {
        @JvmStatic
        fun parse(json: JSONObject, owners: SparseArray<Owner>?): PodcastAttachment {
            // The owner is looked up with owner_id cut to int, because SparseArray keys are ints.
            // A null owners array or an unknown id gives a null owner.
            val ownerId = json.optLong("owner_id")
            // When is_favorite is missing it reads as true, and an empty title or url becomes
            // null.
            return PodcastAttachment(
                json.optInt("id"),
                ownerId,
                json.optString("title").ifEmpty { null },
                json.optString("url").ifEmpty { null },
                owners?.get(ownerId.toInt()),
                json.optBoolean("is_favorite", true)
            )
        }

        @JvmField
        val CREATOR: Serializer.Creator<PodcastAttachment> = OwnedLinkAttachment.creator(::PodcastAttachment)
    }
}
