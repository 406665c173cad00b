/*
 * Pairs a block with its catalog so both can be written through Serializer and rebuilt from it
 * through CREATOR.
 */
package com.vk.catalog.core.util

import com.vk.catalog.core.Catalog
import com.vk.catalog.core.blocks.Block
import com.vk.core.serialize.Serializer

class CatalogBlockCache(val block: Block, val catalog: Catalog) : Serializer.StreamParcelable {
    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<CatalogBlockCache> {
            override fun createFromSerializer(s: Serializer): CatalogBlockCache {
                return CatalogBlockCache(s)
            }

            override fun newArray(size: Int): Array<CatalogBlockCache?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads in the same order that serializeTo writes, block then catalog. A null result for
     * either one throws NullPointerException through !!.
     */
    constructor(s: Serializer) : this(
        block = s.readStreamParcelable<Block>(Block::class.java.classLoader)!!,
        catalog = s.readStreamParcelable<Catalog>(Catalog::class.java.classLoader)!!
    )
    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(block)
        s.writeStreamParcelable(catalog)
    }

}
