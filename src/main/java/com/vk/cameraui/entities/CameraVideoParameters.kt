/*
 * Pairs a video's encoder parameters with the peer ids it should go to, and writes or reads them
 * through the Serializer stream in a fixed order. The list is flattened to an IntArray when
 * written and rebuilt as a List when read, so a round trip keeps id order and duplicates.
 */
package com.vk.cameraui.entities

import com.vk.core.serialize.Serializer
import com.vk.dto.camera.CameraVideoEncoderParameters

data class CameraVideoParameters(
    val encoderParams: CameraVideoEncoderParameters,
    val selectedPeerIds: List<Int>
) : Serializer.StreamParcelableAdapter() {
    /**
     * Field order must match serializeTo: encoder params first, then peer ids; a null in
     * either throws.
     */
    constructor(s: Serializer) : this(
        encoderParams = s.readStreamParcelable<CameraVideoEncoderParameters>(CameraVideoEncoderParameters::class.java.classLoader)!!,
        selectedPeerIds = s.readIntArray()!!.toList()
    )

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<CameraVideoParameters> {
            override fun createFromSerializer(s: Serializer) = CameraVideoParameters(s)

            override fun newArray(size: Int) = arrayOfNulls<CameraVideoParameters?>(size)
        }
    }

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(encoderParams)
        s.writeIntArray(selectedPeerIds.toIntArray())
    }
}
