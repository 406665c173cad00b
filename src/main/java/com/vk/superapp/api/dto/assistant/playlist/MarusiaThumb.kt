/*
 * Holds a thumbnail's size and a map from numeric size keys to image URIs. parse collects every
 * "photo_<n>" key from the JSON. serializeTo writes width, height, a count, then each key/URI
 * pair. readPhotos in the Serializer constructor reads that layout back.
 */
package com.vk.superapp.api.dto.assistant.playlist

import android.net.Uri
import android.util.SparseArray
import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

data class MarusiaThumb(
    val width: Int = 0,
    val height: Int = 0,
    /**
     * number after "photo_" => image uri
     */
    val urls: SparseArray<Uri>? = null
) : Serializer.StreamParcelableAdapter() {
    companion object {
        @Throws(JSONException::class)
        fun parse(json: JSONObject): MarusiaThumb {
            // Created only when a photo_ key appears, so JSON without such keys yields a null map.
            var urls: SparseArray<Uri>? = null
            json.keys().forEach {
                if (it.startsWith("photo_")) {
                    if (urls == null) {
                        urls = SparseArray()
                    }
                    // substring(6) drops the "photo_" prefix, so "photo_270" maps key 270 to its
                    // URI. A non-numeric suffix throws NumberFormatException.
                    urls!!.append(it.substring(6).toInt(), Uri.parse(json.getString(it)))
                }
            }
            return MarusiaThumb(
                json.optInt("width"),
                json.optInt("height"),
                urls
            )
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<MarusiaThumb> {
            override fun newArray(size: Int): Array<out MarusiaThumb?> = arrayOfNulls(size)

            override fun createFromSerializer(s: Serializer): MarusiaThumb = MarusiaThumb(s)
        }

        private fun Serializer.readPhotos(): SparseArray<Uri>? {
            val count = readInt()
            // A count of zero reads back as null, so an empty map and a null map both come back as
            // null.
            if (count <= 0) {
                return null
            }
            val urls = SparseArray<Uri>()
            repeat(count) {
                // Each entry is an int key followed by a Uri parcelable, the order serializeTo
                // writes them.
                urls.append(
                    readInt(),
                    readParcelable(Uri::class.java.classLoader)
                )
            }
            return urls
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(width)
        s.writeInt(height)
        // A null map is written as count 0 with no entries after it.
        val size = urls?.size() ?: 0
        s.writeInt(size)
        if (size > 0) {
            urls?.let {
                // keyAt and valueAt walk the SparseArray by index, so pairs are written in
                // ascending key order.
                repeat(size) { i ->
                    val key = it.keyAt(i)
                    s.writeInt(key)
                    s.writeParcelable(it.valueAt(i))
                }
            }
        }
    }

    /**
     * Reads width and height before the photo entries, matching serializeTo.
     */
    constructor(s: Serializer) : this(
        s.readInt(),
        s.readInt(),
        s.readPhotos()
    )
}
