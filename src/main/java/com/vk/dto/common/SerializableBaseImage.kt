/*
 * Holds an image's url, size and id, writes them to a Serializer stream and, through CREATOR,
 * rebuilds the object from one.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer

class SerializableBaseImage(val url: String?, val width: Int, val height: Int, val id: String?) : Serializer.StreamParcelableAdapter() {

    /**
     * Writes url, width, height and id in that order. createFromSerializer reads them back in the
     * same order, so any change here must be made in both places.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeInt(width)
        s.writeInt(height)
        s.writeString(id)
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<SerializableBaseImage> = object :
            Serializer.Creator<SerializableBaseImage> {

            override fun createFromSerializer(serializer: Serializer): SerializableBaseImage {
                return SerializableBaseImage(
                    serializer.readString(),
                    serializer.readInt(),
                    serializer.readInt(),
                    serializer.readString()
                )
            }

            override fun newArray(i: Int): Array<SerializableBaseImage?> {
                return arrayOfNulls<SerializableBaseImage>(i)
            }

        }
    }
}
