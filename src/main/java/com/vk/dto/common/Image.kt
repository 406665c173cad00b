package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONObject

/** An image given in several sizes (the API's array of sizes). */
class Image(val images: List<ImageSize>) : Serializer.StreamParcelableAdapter() {

    constructor(json: JSONArray?) : this(parseSizes(json))

    /** Sizes whose addresses may be given relative to [basePath], as the poster backgrounds are. */
    constructor(json: JSONArray?, basePath: String?) : this(parseSizes(json).map {
        if (basePath != null && !it.url.contains("://")) it.copy(url = basePath + it.url) else it
    })

    fun isEmpty() = images.isEmpty()

    /**
     * The smallest size at least [width] pixels wide; the widest one when none is that wide, and
     * null when there is no size.
     */
    fun getSize(width: Int): ImageSize? =
        images.filter { it.width >= width }.minByOrNull { it.width } ?: images.maxByOrNull { it.width }

    fun getImageSize(width: Int): ImageSize? = getSize(width)

    fun findSize(width: Int): ImageSize? = getSize(width)

    fun getImageByWidth(width: Int): ImageSize? = getSize(width)

    fun getBySize(width: Int): ImageSize? = getSize(width)

    fun sizeForWidth(width: Int): ImageSize? = getSize(width)

    fun getBestImage(width: Int): ImageSize? = getSize(width)

    /** As [getSize]; null, when none is [width] wide and [allowSmaller] is false. */
    fun getImageForWidth(width: Int, allowSmaller: Boolean): ImageSize? =
        if (allowSmaller || images.any { it.width >= width }) getSize(width) else null

    override fun serializeTo(s: Serializer) {
        s.writeList(images)
    }

    override fun equals(other: Any?) = other is Image && other.images == images

    override fun hashCode() = images.hashCode()

    override fun toString() = "Image(images=$images)"

    /** An attachment that can be shown as an image (a photo, a video's cover, a gif). */
    interface ConvertToImage {
        val image: Image?
        val imageType: Type

        enum class Type {
            image,
            gif,
            video,
            live
        }
    }

    companion object {
        private fun parseSizes(json: JSONArray?): List<ImageSize> {
            if (json == null) return emptyList()
            val list = ArrayList<ImageSize>(json.length())
            for (i in 0 until json.length()) {
                json.optJSONObject(i)?.let { list.add(ImageSize.parse(it)) }
            }
            return list
        }

        /**
         * The photo of a user or community object: its "photo" sizes array, or else the
         * photo_50/photo_100/photo_200 addresses as square sizes; null when it has none.
         */
        fun parse(json: JSONObject): Image? {
            json.optJSONArray("photo")?.let { return Image(it) }
            val sizes = listOf(50, 100, 200).mapNotNull { size ->
                json.optString("photo_$size").ifEmpty { null }?.let { ImageSize(it, size, size) }
            }
            return if (sizes.isEmpty()) null else Image(sizes)
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<Image> {
            override fun createFromSerializer(s: Serializer) = Image(s.readArrayList<ImageSize>(ImageSize::class.java.classLoader) ?: emptyList())

            override fun newArray(size: Int) = arrayOfNulls<Image>(size)
        }
    }
}
