package com.vk.superapp.api.dto.app

import android.os.Parcel
import android.os.Parcelable

/**
 * A photo the API sends in several sizes.
 */
data class WebPhoto(val sizes: List<WebImageSize>) : Parcelable {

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
