/*
 * Groups seven StoryStat counters for one story, such as views, replies and shares, built from a
 * JSON object or a Serializer stream. The JSON constructor creates every counter even when its key
 * is absent. The stream path writes and reads each counter as a nullable parcelable in one fixed
 * field order.
 */
package com.vk.dto.stories.entities

import com.vk.core.serialize.Serializer
import org.json.JSONObject

data class StoryStatistic(
    val views: StoryStat?,
    val replies: StoryStat?,
    val answer: StoryStat?,
    val shares: StoryStat?,
    val subscribers: StoryStat?,
    val bans: StoryStat?,
    val openLink: StoryStat?
) : Serializer.StreamParcelableAdapter() {

    /**
     * optJSONObject gives null for a missing key, which StoryStat turns into count 0 and HIDDEN,
     * so no field is null on this path; the "open_link" key maps to openLink.
     */
    constructor(json: JSONObject) : this(
        views = StoryStat(json.optJSONObject("views")),
        replies = StoryStat(json.optJSONObject("replies")),
        answer = StoryStat(json.optJSONObject("answer")),
        shares = StoryStat(json.optJSONObject("shares")),
        subscribers = StoryStat(json.optJSONObject("subscribers")),
        bans = StoryStat(json.optJSONObject("bans")),
        openLink = StoryStat(json.optJSONObject("open_link"))
    )

    override fun serializeTo(s: Serializer) {
        // This write order must match the read order in createFromSerializer, or values land in
        // the wrong fields.
        s.writeStreamParcelable(views)
        s.writeStreamParcelable(replies)
        s.writeStreamParcelable(answer)
        s.writeStreamParcelable(shares)
        s.writeStreamParcelable(subscribers)
        s.writeStreamParcelable(bans)
        s.writeStreamParcelable(openLink)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StoryStatistic> = object : Serializer.Creator<StoryStatistic> {

            override fun createFromSerializer(s: Serializer): StoryStatistic {
                // Each field is read back in serializeTo order; a field written as null comes back
                // as null.
                return StoryStatistic(
                    views = s.readStreamParcelable(StoryStat::class.java.classLoader) as StoryStat?,
                    replies = s.readStreamParcelable(StoryStat::class.java.classLoader) as StoryStat?,
                    answer = s.readStreamParcelable(StoryStat::class.java.classLoader) as StoryStat?,
                    shares = s.readStreamParcelable(StoryStat::class.java.classLoader) as StoryStat?,
                    subscribers = s.readStreamParcelable(StoryStat::class.java.classLoader) as StoryStat?,
                    bans = s.readStreamParcelable(StoryStat::class.java.classLoader) as StoryStat?,
                    openLink = s.readStreamParcelable(StoryStat::class.java.classLoader) as StoryStat?
                )
            }

            override fun newArray(size: Int): Array<StoryStatistic?> = arrayOfNulls(size)
        }
    }
}
