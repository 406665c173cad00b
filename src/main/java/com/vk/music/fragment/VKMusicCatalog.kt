/*
 * Supplies music-specific catalog requests to VKCatalog. First loads and refreshes go through
 * MusicCatalogGetBlock. Further pages go through MusicCatalogGetBlockItems, with a page size
 * chosen by the block's data type. No state is written to the serializer, so CREATOR rebuilds a
 * fresh instance.
 */
package com.vk.music.fragment

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.api.music.MusicCatalogGetBlock
import com.vk.catalog.core.api.music.MusicCatalogGetBlockItems
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import com.vk.core.serialize.Serializer

open class VKMusicCatalog : VKCatalog() {



    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<VKMusicCatalog> = object : Serializer.Creator<VKMusicCatalog> {
            override fun createFromSerializer(s: Serializer): VKMusicCatalog {
                return VKMusicCatalog()
            }

            override fun newArray(i: Int): Array<VKMusicCatalog?> {
                return arrayOfNulls(i)
            }
        }
    }

    override fun writeToSerializer(s: Serializer) {
    }

    override fun loadBlockList(curBlock: Block, from: String?): ApiRequest<BlockList> {
        return MusicCatalogGetBlock(this, curBlock.id, from)
    }

    override fun loadNextBlockList(curBlock: Block, from: String?): ApiRequest<BlockList> {
        return MusicCatalogGetBlockItems(this, curBlock.id, from, getPageSize(curBlock))
    }

    override fun loadBlockListRefresh(curBlock: Block, from: String?, loadNext: Boolean): ApiRequest<BlockList> {
        // The refresh addresses the block as "owner" plus ownerId, so ownerId 123 gives
        // "owner123". The loadNext argument is ignored: the request always gets an empty source
        // type and true.
        return MusicCatalogGetBlock(this, "owner" + curBlock.ownerId, from, "", true)
    }

    /**
     * Track blocks page by 100 items and every other data type pages by 20.
     */
    protected fun getPageSize(curBlock: Block): Int {
        when (curBlock.dataType) {
            Block.DataType.MUSIC_TRACKS -> return 100
            else -> {}
        }
        return 20
    }
}
