/*
 * Wraps a private star count as a Double that can be written to a Serializer stream and read back
 * from it.
 */
package com.vk.dto.attachments

import com.vk.core.serialize.Serializer

data class Rating(private val stars: Double) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) {
        s.writeDouble(stars)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<Rating> = object : Serializer.Creator<Rating> {
            // Reads the single double that serializeTo writes.
            override fun createFromSerializer(s: Serializer): Rating {
                return Rating(s.readDouble())
            }

            override fun newArray(size: Int): Array<Rating?> = arrayOfNulls(size)
        }
    }

}
