/*
 * Holds a link URL with an optional bundle of extra parameters. It writes both to a Serializer in
 * the fixed order that CREATOR reads them back, and it can build the bundle from a JSON object's
 * "away_params" field.
 */
package com.vk.dto.newsfeed

import android.os.Bundle

import com.vk.core.serialize.Serializer

import java.util.Objects

import org.json.JSONObject

class AwayLink(val url: String?, val awayParams: Bundle? = null) : Serializer.StreamParcelableAdapter() {
    /**
     * Equality and the hash use only url, so two links with the same URL but different awayParams
     * are equal.
     */
    override fun equals(other: Any?): Boolean = url == (other as? AwayLink)?.url
    override fun hashCode(): Int = Objects.hash(url)

    // Serialization

    override fun serializeTo(s: Serializer) {
        // The write order, url then bundle, must match the reads in createFromSerializer.
        s.writeString(url)
        s.writeBundle(awayParams)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AwayLink> {
            override fun createFromSerializer(s: Serializer): AwayLink {
                return AwayLink(
                        url = s.readString(),
                        awayParams = s.readBundle(AwayLink::class.java.classLoader)
                )

            }

            override fun newArray(size: Int): Array<AwayLink?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun parseAwayParams(item: JSONObject): Bundle? = item.optJSONObject("away_params")?.let { awayParamsJson ->
            Bundle().also { bundle ->
                val keys = awayParamsJson.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Every value is stored as a string: optString turns a number 5 into "5".
                    bundle.putString(key, awayParamsJson.optString(key, ""))
                }
            }
        }
    }

    override fun toString(): String {
        return "AwayLink(url=$url, awayParams=$awayParams)"
    }


}
