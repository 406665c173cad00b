/*
 * Pairs a UIBlock with a CatalogConfiguration so both can be written to and restored from a
 * Serializer stream as one object. serializeTo writes the block, then the catalog. The Serializer
 * constructor, which CREATOR calls on restore, reads them back in that same order.
 */
package com.vk.catalog2.core.util

import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.core.serialize.Serializer

class CatalogBlockCache : Serializer.StreamParcelable {
    val block: UIBlock
    val catalog: CatalogConfiguration

    constructor(block: UIBlock, catalog: CatalogConfiguration) {
        this.block = block
        this.catalog = catalog
    }

    constructor(serializer: Serializer) {
        // Reads must follow the write order in serializeTo; a null for either value throws at the
        // !! assertion.
        block = serializer.readStreamParcelable<UIBlock>(UIBlock::class.java.classLoader)!!
        catalog = serializer.readStreamParcelable<CatalogConfiguration>(CatalogConfiguration::class.java.classLoader)!!
    }

    override fun serializeTo(serializer: Serializer) {
        serializer.writeStreamParcelable(block)
        serializer.writeStreamParcelable(catalog)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<CatalogBlockCache> =
            object : Serializer.Creator<CatalogBlockCache> {
                override fun createFromSerializer(serializer: Serializer): CatalogBlockCache? {
                    return CatalogBlockCache(serializer)
                }

                override fun newArray(i: Int): Array<CatalogBlockCache?> {
                    return arrayOfNulls(i)
                }
            }
    }

}
