/*
 * Models a promo button entry in the news feed, built either from JSON through parse or from a
 * Serializer stream through CREATOR. serializeTo writes title, text, icon, action, trackCode and
 * trackData, and createFromSerializer reads them back in that same order. Equality and hashing
 * look only at title and text. The nested TrackData class carries its own serialization, equality
 * and stream creator.
 */
package com.vk.dto.newsfeed.entries

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import com.vk.dto.common.Image
import org.json.JSONException
import org.json.JSONObject

class PromoButton (
    val title: String?,
    val text: String?,
    val icon: Image?,
    val action: Action?,
    val trackCode: String? = null,
    override val trackData: NewsEntry.TrackData = NewsEntry.TrackData()
) : NewsEntry()
{
    override val type: Int
        get() = 21

    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is PromoButton) return false
        // Only title and text are compared, so two buttons that differ only in icon, action,
        // trackCode or trackData count as equal. This matches hashCode.
        return if (other.title != this.title) false else if (other.text != this.text) false else true
    }

    override fun hashCode(): Int
    {
        // With both title and text null, the result is 31*17 = 527, then 31*527 = 16337.
        var result = 17
        result = 31 * result + (if (this.title != null) title.hashCode() else 0)
        result = 31 * result + (if (this.text != null) text.hashCode() else 0)
        return result
    }

    override fun toString(): String
    {
        return "PromoButton(title=$title, text=$text, icon=$icon, action=$action, trackCode=$trackCode, trackData=$trackData)"
    }


    /**
     * The write order is a contract with CREATOR.createFromSerializer: reordering or adding a
     * field here needs the same change there, or later reads pick up the wrong values.
     */
    override fun serializeTo(s: Serializer)
    {
        s.writeString(title)
        s.writeString(text)
        s.writeStreamParcelable(icon)
        s.writeStreamParcelable(action)
        s.writeString(trackCode)
        s.writeStreamParcelable(trackData)
    }

    class TrackData (
        var listPosition: Int,
        var time: Int,
        var referer: String?
    ) : Serializer.StreamParcelableAdapter(){

        /**
         * Gives position 0, time 0 and a null referer.
         */
        constructor() : this(0, 0, null){

        }

        override fun serializeTo(s: Serializer)
        {
            s.writeInt(listPosition)
            s.writeInt(time)
            s.writeString(referer)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TrackData) return false

            if (listPosition != other.listPosition) return false
            if (time != other.time) return false
            if (referer != other.referer) return false

            return true
        }

        override fun hashCode(): Int {
            // For example, listPosition 2, time 5 and a null referer give 2*31+5 = 67, then
            // 67*31+0 = 2077.
            var result = listPosition
            result = 31 * result + time
            result = 31 * result + (referer?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TrackData(listPosition=$listPosition, time=$time, referer=$referer)"
        }


        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<TrackData>
            {
                override fun createFromSerializer(s: Serializer): TrackData?
                {
                    // Kotlin evaluates arguments left to right, so the two reads fill listPosition
                    // and then time, matching serializeTo.
                    return TrackData(
                        s.readInt(), s.readInt(), s.readString()
                    )
                }

                override fun newArray(size: Int): Array<TrackData?>
                {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object
    {
        @Throws(JSONException::class) fun parse(jsonObject: JSONObject?): PromoButton
        {
            // With a null jsonObject, every safe call yields null. With a present object,
            // optString returns an empty string for a missing key rather than null.
            val title = jsonObject?.optString("title")
            val text = jsonObject?.optString("text")
            val icon = Image(jsonObject?.optJSONArray("images"))
            val action = Action.parse(jsonObject?.optJSONObject("action"))
            val trackCode = jsonObject?.optString("track_code")
            // trackData is not read from JSON, so parsed entries get the default
            // NewsEntry.TrackData.
            return PromoButton(
                title, text, icon, action, trackCode
            )
        }

        @JvmField val CREATOR = object : Serializer.Creator<PromoButton>
        {
            override fun createFromSerializer(s: Serializer): PromoButton
            {
                val title = s.readString()
                val text = s.readString()
                val icon = s.readStreamParcelable(Image::class.java.classLoader) as Image?
                val action = s.readStreamParcelable(Action::class.java.classLoader) as Action?
                val trackCode = s.readString()
                // The !! throws if the stream holds a null trackData. serializeTo writes the
                // non-null property, so streams it produced always have a value here.
                val trackData = s.readStreamParcelable<NewsEntry.TrackData>(NewsEntry.TrackData::class.java.classLoader)!!
                return PromoButton(
                    title, text, icon, action, trackCode, trackData
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<PromoButton>(size)
        }
    }
}
