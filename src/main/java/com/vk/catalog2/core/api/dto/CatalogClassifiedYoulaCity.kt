/*
 * Holds a city id that is written to and read back from a Serializer stream as a single string.
 */
package com.vk.catalog2.core.api.dto

import com.vk.core.serialize.Serializer

/**
 * A city of the classifieds catalog, by its id on the classifieds service.
 */
data class CatalogClassifiedYoulaCity(val id: String) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
        s.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<CatalogClassifiedYoulaCity> {
            // A null string read back becomes an empty id, since id is non-null.
            override fun createFromSerializer(s: Serializer): CatalogClassifiedYoulaCity = CatalogClassifiedYoulaCity(s.readString().orEmpty())

            override fun newArray(size: Int): Array<CatalogClassifiedYoulaCity?> = arrayOfNulls(size)
        }
    }
}
