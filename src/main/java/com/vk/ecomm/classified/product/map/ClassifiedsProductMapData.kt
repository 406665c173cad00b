/*
 * Carries a map location's text labels, zoom level and coordinates between screens by writing them
 * to a Serializer stream and rebuilding them from it.
 */
package com.vk.ecomm.classified.product.map

import com.vk.core.serialize.Serializer

class ClassifiedsProductMapData(
    val title: String?,
    val subtitle: String?,
    val address: String?,
    val zoom: Int,
    val latitude: Float,
    val longitude: Float
) : Serializer.StreamParcelableAdapter() {

    /**
     * The field order here is the wire format: three strings, one int, then two floats. CREATOR
     * must read in exactly this order, or values shift into the wrong fields.
     */
    override fun serializeTo(serializer: Serializer) {
        serializer.writeString(title)
        serializer.writeString(subtitle)
        serializer.writeString(address)
        serializer.writeInt(zoom)
        serializer.writeFloat(latitude)
        serializer.writeFloat(longitude)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<ClassifiedsProductMapData> = object : Serializer.Creator<ClassifiedsProductMapData> {
            // Constructor arguments are evaluated left to right, so each read lines up with the
            // matching write in serializeTo.
            override fun createFromSerializer(serializer: Serializer): ClassifiedsProductMapData = ClassifiedsProductMapData(
                serializer.readString(),
                serializer.readString(),
                serializer.readString(),
                serializer.readInt(),
                serializer.readFloat(),
                serializer.readFloat()
            )

            override fun newArray(size: Int): Array<ClassifiedsProductMapData?> = arrayOfNulls(size)

        }
    }
}
