package com.vk.superapp.api.dto.app

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray

/**
 * One size of an image that the API sends: its address and dimensions.
 */
data class WebImageSize(
    val url: String,
    val width: Int,
    val height: Int,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    class Creator : Parcelable.Creator<WebImageSize> {
        override fun createFromParcel(source: Parcel): WebImageSize =
            WebImageSize(source.readString().orEmpty(), source.readInt(), source.readInt())

        override fun newArray(size: Int): Array<WebImageSize?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}

/**
 * An image the API sends in several sizes.
 */
data class WebImage(val images: List<WebImageSize>) : Parcelable {

    /** The smallest size at least [width] wide, else the widest; null when there is none. */
    fun getImageByWidth(width: Int): WebImageSize? =
        images.filter { it.width >= width }.minByOrNull { it.width } ?: images.maxByOrNull { it.width }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(images)
    }

    class Creator : Parcelable.Creator<WebImage> {
        override fun createFromParcel(source: Parcel): WebImage =
            WebImage(source.createTypedArrayList(WebImageSize.CREATOR).orEmpty())

        override fun newArray(size: Int): Array<WebImage?> = arrayOfNulls(size)

        /** The sizes of an array of {url, width, height}; null for a null array. */
        fun fromJsonArray(array: JSONArray?): WebImage? = array?.let { WebImage(listFromJson(it)) }

        fun listFromJson(array: JSONArray?): List<WebImageSize> {
            if (array == null) return emptyList()
            return (0 until array.length()).mapNotNull { i ->
                array.optJSONObject(i)?.let {
                    WebImageSize(it.optString("url"), it.optInt("width"), it.optInt("height"))
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
