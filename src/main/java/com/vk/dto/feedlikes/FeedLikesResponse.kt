/*
 * Holds one page of liked feed content: the parsed news entries, an optional photos block and a
 * paging cursor. The companion's parse builds it from a JSON response by first collecting profiles
 * and groups into an owner map keyed by id, then passing that map to the entry parser for each
 * item. Instances are also written to and rebuilt from a Serializer stream, so the write order in
 * serializeTo must match the read order in the secondary constructor.
 */
package com.vk.dto.feedlikes

import android.util.SparseArray
import com.vk.metrics.eventtracking.VkTracker
import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.PhotosLikeGetResponse
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.NewsEntryParser
import org.json.JSONObject

class FeedLikesResponse(
    val entries: List<NewsEntry>,
    val photos: PhotosLikeGetResponse?,
    val nextFrom: String?
) : Serializer.StreamParcelableAdapter() {

    /**
     * Reads follow serializeTo's order: entries, photos, nextFrom; a null list from the stream
     * becomes an empty list.
     */
    constructor(s: Serializer) : this(
        s.readStreamParcelableList(NewsEntry::class.java.classLoader) ?: emptyList(),
        s.readStreamParcelable<PhotosLikeGetResponse>(PhotosLikeGetResponse::class.java.classLoader),
        s.readString()
    )

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelableList(entries)
        s.writeStreamParcelable(photos)
        s.writeString(nextFrom)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeedLikesResponse) return false

        if (entries != other.entries) return false
        if (photos != other.photos) return false
        if (nextFrom != other.nextFrom) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same three fields equals compares, using the multiplier 31 and 0 for a null
        // field, so equal responses hash alike.
        var result = entries.hashCode()
        result = 31 * result + (photos?.hashCode() ?: 0)
        result = 31 * result + (nextFrom?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "FeedLikesResponse(entries=$entries, photos=$photos, nextFrom=$nextFrom)"

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<FeedLikesResponse> {
            override fun newArray(size: Int): Array<FeedLikesResponse?> {
                return arrayOfNulls(size)
            }

            override fun createFromSerializer(s: Serializer): FeedLikesResponse {
                return FeedLikesResponse(s)
            }
        }

        fun parse(json: JSONObject, ref: String?): FeedLikesResponse {
            // Profiles go in before groups, so a group whose id equals a profile id replaces that
            // profile in the map.
            val owners = SparseArray<Owner?>()
            json.optJSONArray("profiles")?.let { array ->
                for (i in 0 until array.length()) {
                    val o = array.getJSONObject(i)
                    val owner = Owner.from(o)
                    owners.put(owner.id, owner)
                }
            }
            json.optJSONArray("groups")?.let { array ->
                for (i in 0 until array.length()) {
                    val o = array.getJSONObject(i)
                    val owner = Owner.fromGroup(o)
                    owners.put(owner.id, owner)
                }
            }
            val list = ArrayList<NewsEntry>()
            json.optJSONArray("items")?.let { array ->
                for (i in 0 until array.length()) {
                    val o = array.getJSONObject(i)
                    // entries that fail to parse are reported and skipped
                    try {
                        // A null result from the parser throws at the !!, so the catch below drops
                        // it just like an item that failed to parse.
                        list.add(NewsEntryParser.parse(o, owners, ref)!!)
                    } catch (e: Throwable) {
                        VkTracker.logException(e)
                    }
                }
            }
            val photosJson = json.optJSONObject("photos_like")
            val photos = photosJson?.let { PhotosLikeGetResponse.fromJson(it) }
            // optString returns a non-null default when next_from is absent, so after parsing
            // nextFrom is never null, though the field allows it.
            val nextFrom = json.optString("next_from")
            return FeedLikesResponse(list, photos, nextFrom)
        }
    }
}
