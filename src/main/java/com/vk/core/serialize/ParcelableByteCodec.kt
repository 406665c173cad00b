package com.vk.core.serialize

import android.os.Parcel
import android.os.Parcelable
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * Turns a Parcelable into bytes (its class name and fields, as Parcel writes them) and back.
 */
class ParcelableByteCodec {

    /** Null for a null object. */
    fun encode(value: Parcelable?): ByteString? {
        if (value == null) {
            return null
        }
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(value, 0)
            return parcel.marshall().toByteString()
        } finally {
            parcel.recycle()
        }
    }

    /** The object that [encode] wrote; its class is found through [loader]. */
    fun decode(bytes: ByteString, loader: ClassLoader): Parcelable? {
        val parcel = Parcel.obtain()
        try {
            val data = bytes.toByteArray()
            parcel.unmarshall(data, 0, data.size)
            parcel.setDataPosition(0)
            return parcel.readParcelable(loader)
        } finally {
            parcel.recycle()
        }
    }
}
