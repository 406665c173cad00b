/*
 * Describes what an order shows in the UI: either no description, or a title with an optional
 * subtitle. Each case carries its own Serializer.Creator so it can be rebuilt from the stream.
 * Description writes title then subtitle and reads them back in that order, while NoDescription
 * writes nothing and is recreated as the same singleton.
 */
package com.vk.superapp.api.dto.checkout.model

import com.vk.core.serialize.Serializer

sealed class VkOrderDescription : Serializer.StreamParcelable {
    object NoDescription : VkOrderDescription() {

        @JvmField
        val CREATOR: Serializer.Creator<NoDescription> = object : Serializer.Creator<NoDescription> {
            override fun createFromSerializer(s: Serializer) = NoDescription
            override fun newArray(size: Int) = arrayOfNulls<NoDescription?>(size)
        }

        /**
         * Writes nothing because the singleton has no fields, and its CREATOR reads nothing back.
         */
        override fun serializeTo(s: Serializer) {}
    }

    data class Description(
        val title: String,
        val subtitle: String? = null
    ): VkOrderDescription() {

        /**
         * Reads title then subtitle, matching serializeTo; the !! throws if title was written as
         * null.
         */
        constructor(s: Serializer) : this(s.readString()!!, s.readString())

        override fun serializeTo(s: Serializer) {
            s.writeString(title)
            s.writeString(subtitle)
        }

        companion object {

            @JvmField
            val CREATOR: Serializer.Creator<Description> = object : Serializer.Creator<Description> {
                override fun createFromSerializer(s: Serializer) = Description(s)

                override fun newArray(size: Int) = arrayOfNulls<Description?>(size)
            }
        }
    }
}
