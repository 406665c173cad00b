package com.vk.cameraui.entities

import com.vk.core.serialize.Serializer
import java.io.File

data class CameraPhotoParameters(
    val photo: File,
    val selectedPeerIds: List<Int>
) : Serializer.StreamParcelableAdapter() {
    /**
     * Reads fields in the same order serializeTo writes them; a null file or peer array here
     * throws instead of yielding a partial object.
     */
    constructor(s: Serializer) : this(
        photo = s.readSerializable<File>()!!,
        selectedPeerIds = s.readIntArray()!!.toList()
    )

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<CameraPhotoParameters> {
            override fun createFromSerializer(s: Serializer) = CameraPhotoParameters(s)

            override fun newArray(size: Int) = arrayOfNulls<CameraPhotoParameters?>(size)
        }
    }

    /**
     * Peer ids are written as an int array, so an empty list round-trips as an empty list.
     */
    override fun serializeTo(s: Serializer) {
        s.writeSerializable(photo)
        s.writeIntArray(selectedPeerIds.toIntArray())
    }
}
