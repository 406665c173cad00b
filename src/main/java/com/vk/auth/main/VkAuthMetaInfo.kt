package com.vk.auth.main

import com.vk.core.serialize.Serializer

/**
 * Where a sign-in came from, carried through the auth screens: the external service that
 * started it (null for the app's own form) and the flow of the statistics.
 */
data class VkAuthMetaInfo(
    val externalService: String? = null,
    val flowSource: String? = null
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(externalService)
        s.writeString(flowSource)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<VkAuthMetaInfo> {
            override fun createFromSerializer(s: Serializer) = VkAuthMetaInfo(s.readString(), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<VkAuthMetaInfo>(size)
        }
    }
}
