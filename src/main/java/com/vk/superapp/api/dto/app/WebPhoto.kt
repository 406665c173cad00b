package com.vk.superapp.api.dto.app

import android.os.Parcel
import android.os.Parcelable

/**
 * A photo the API sends in several sizes.
 */
data class WebPhoto(val sizes: List<WebImageSize>) : Parcelable {
    constructor(image: WebImage) : this(image.images)

    val webImage: WebImage get() = WebImage(sizes)

    /** The size for [width] as getImageByWidth picks it; one with no address when there is none. */
    fun imageForSize(width: Int): WebImageSize = getImageByWidth(width) ?: WebImageSize("", 0, 0)

    /** The smallest size at least [width] wide, else the widest; null when there is none. */
    fun getImageByWidth(width: Int): WebImageSize? = WebImage(sizes).getImageByWidth(width)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(sizes)
    }

    class Creator : Parcelable.Creator<WebPhoto> {
        override fun createFromParcel(source: Parcel): WebPhoto =
            WebPhoto(source.createTypedArrayList(WebImageSize.CREATOR).orEmpty())

        override fun newArray(size: Int): Array<WebPhoto?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
