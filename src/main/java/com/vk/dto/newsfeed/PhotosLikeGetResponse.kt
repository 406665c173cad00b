/*
 * Turns a photo-likes API response into a list of Photo objects and carries that list through
 * Serializer streams. fromJson keeps the source JSON beside the parsed photos, but serializeTo
 * writes only the photos. An instance rebuilt through CREATOR therefore has a null json.
 */
package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import com.vk.dto.photo.Photo
import com.vk.log.L
import org.json.JSONObject

class PhotosLikeGetResponse(val json: JSONObject?, val photos: List<Photo>?) : Serializer.StreamParcelableAdapter() {
    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PhotosLikeGetResponse> {
            override fun createFromSerializer(s: Serializer) = PhotosLikeGetResponse(s)
            override fun newArray(size: Int) = arrayOfNulls<PhotosLikeGetResponse>(size)
        }

        @JvmStatic
        fun fromJson(json: JSONObject): PhotosLikeGetResponse? {
            // Any Throwable thrown while parsing is logged and turns into a null result instead of
            // propagating to the caller.
            return try {
                val array = json.optJSONArray("items")
                // A missing "items" array gives null photos, while an array with no object entries
                // gives an empty list.
                val items = if (array != null) {
                    val list = ArrayList<Photo>(array.length())
                    for (i in 0 until array.length()) {
                        // entries that are not JSON objects are skipped
                        val obj = array.optJSONObject(i)
                        if (obj != null) {
                            list.add(Photo.PARSER.parse(obj))
                        }
                    }
                    list
                } else {
                    null
                }
                PhotosLikeGetResponse(json, items?.toList())
            }
            catch (t: Throwable) {
                L.e(t)
                null
            }
        }
    }

    constructor(s: Serializer) : this(null, s.readParcelableList(Photo::class.java.classLoader))

    override fun serializeTo(s: Serializer) {
        s.writeParcelableList(photos)
    }
}
