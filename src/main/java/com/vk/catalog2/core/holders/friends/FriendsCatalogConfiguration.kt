/*
 * Uses the same constant as the catalog's root section and its ref. It carries no state through
 * serialization, so CREATOR always builds a fresh instance.
 */
package com.vk.catalog2.core.holders.friends

import com.vk.core.serialize.Serializer
import com.vk.catalog2.core.VkCatalogConfiguration

/** The friends catalog: its screen opens the section "friends" and searches within it. */
class FriendsCatalogConfiguration : VkCatalogConfiguration() {

    override fun rootSectionId(): String = SECTION_ID

    override fun getRef(): String = SECTION_ID

    /**
     * Writes nothing, which matches createFromSerializer reading nothing.
     */
    override fun serializeTo(s: Serializer) {
    }

    companion object {
        const val SECTION_ID = "friends"

        @JvmField
        val CREATOR = object : Serializer.Creator<FriendsCatalogConfiguration> {
            override fun createFromSerializer(s: Serializer) = FriendsCatalogConfiguration()
            override fun newArray(size: Int) = arrayOfNulls<FriendsCatalogConfiguration>(size)
        }
    }
}
