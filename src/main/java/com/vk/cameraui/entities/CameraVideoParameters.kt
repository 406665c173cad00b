package com.vk.cameraui.entities

import com.vk.core.serialize.Serializer
import com.vk.stories.util.CameraVideoEncoder

data class CameraVideoParameters(
    val encoderParams: CameraVideoEncoder.Parameters,
    val selectedPeerIds: List<Int>
) : Serializer.StreamParcelableAdapter() {
    /**
     * Field order must match writeToSerializer: encoder params first, then peer ids; a null in
     * either throws.
     */
    constructor(s: Serializer) : this(
        encoderParams = s.readStreamParcelable<CameraVideoEncoder.Parameters>(CameraVideoEncoder.Parameters::class.java.classLoader)!!,
        selectedPeerIds = s.readIntArray()!!.toList()
    )

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<CameraVideoParameters>() {
            override fun createFromSerializer(s: Serializer) = CameraVideoParameters(s)

            override fun newArray(size: Int) = arrayOfNulls<CameraVideoParameters?>(size)
        }
    }

    /**
     * Changing this order breaks reading back any data already written.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeStreamParcelable(encoderParams)
        s.writeIntArray(selectedPeerIds.toIntArray())
    }
}
