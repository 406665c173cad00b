/*
 * Holds an NFT avatar's ids, image URLs, title, pixel size and owner, and makes them Parcelable.
 * Each class writes its fields in a fixed order, and its CREATOR reads them back in that same
 * order. The outer config writes its nested size and owner inline, with no class header, and reads
 * them through their CREATORs directly. Changing field order in one place without the other would
 * make the values come back scrambled.
 */
package com.vk.profile.avatar.api

import android.os.Parcel
import android.os.Parcelable

class NftAvatarConfig(
    val id: String,
    val url: String,
    val previewUrl: String,
    val title: String,
    val size: Size,
    val owner: Owner
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Four strings, then two ints for size, then an int and a string for owner;
            // createFromParcel must read exactly this sequence.
            writeString(id)
            writeString(url)
            writeString(previewUrl)
            writeString(title)
            size.writeToParcel(this, flags)
            owner.writeToParcel(this, flags)
        }
    }

    class Size(
        val width: Int,
        val height: Int
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * For Size(100, 200) the parcel gets the int 100 and then the int 200, and the CREATOR
         * reads them back as width and height.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeInt(width)
                writeInt(height)
            }
        }

        companion object CREATOR : Parcelable.Creator<Size> {
            override fun createFromParcel(src: Parcel) = Size(
                src.readInt(),
                src.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<Size>(size)
        }
    }

    class Owner(
        val id: Int,
        val name: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeInt(id)
                writeString(name)
            }
        }

        companion object CREATOR : Parcelable.Creator<Owner> {
            override fun createFromParcel(src: Parcel) = Owner(
                src.readInt(),
                src.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Owner>(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<NftAvatarConfig> {
        /**
         * Each string read is non-null asserted, so a parcel carrying a null in any of the first
         * four slots fails here.
         */
        override fun createFromParcel(src: Parcel) = NftAvatarConfig(
            src.readString()!!,
            src.readString()!!,
            src.readString()!!,
            src.readString()!!,
            Size.createFromParcel(src),
            Owner.createFromParcel(src)
        )

        override fun newArray(size: Int) = arrayOfNulls<NftAvatarConfig>(size)
    }
}
