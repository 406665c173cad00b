/*
 * Video counterpart of the music catalog. It builds VideoCatalogGetBlock requests for first loads
 * and refreshes, and VideoCatalogGetBlockItems requests for next pages. It also picks a cache
 * lifetime from a feature toggle. Nothing is written to the serializer, so CREATOR returns a new
 * empty instance.
 */
package com.vk.music.fragment

import com.vk.api.base.ApiRequest
import com.vk.catalog.core.api.video.VideoCatalogGetBlock
import com.vk.catalog.core.api.video.VideoCatalogGetBlockItems
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import com.vk.core.serialize.Serializer
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

class VKVideoCatalog : VKCatalog() {



    companion object {
        private val defaultCacheMillis = java.util.concurrent.TimeUnit.HOURS.toMillis(1)
        private val extendedCacheMillis = java.util.concurrent.TimeUnit.HOURS.toMillis(24)

        @JvmField
        val CREATOR: Serializer.Creator<VKVideoCatalog> = object : Serializer.Creator<VKVideoCatalog> {
            override fun createFromSerializer(s: Serializer): VKVideoCatalog {
                return VKVideoCatalog()
            }

            override fun newArray(i: Int): Array<VKVideoCatalog?> {
                return arrayOfNulls(i)
            }
        }
    }

    /**
     * Lifetime in milliseconds is 86,400,000 (24 hours) when FEATURE_CATALOG_24CACHE is enabled
     * and 3,600,000 (1 hour) otherwise. The toggle is read on every call.
     */
    override fun getCacheLifetime(): Long {
        return if (FeatureManager.isEnabled(Features.Type.FEATURE_CATALOG_24CACHE)) extendedCacheMillis else defaultCacheMillis
    }

    override fun loadBlockList(curBlock: Block, from: String?): ApiRequest<BlockList> {
        return VideoCatalogGetBlock(this, curBlock.id, from)
    }

    override fun loadNextBlockList(curBlock: Block, from: String?): ApiRequest<BlockList> {
        // Unlike the music catalog, this passes the whole block rather than only its id.
        return VideoCatalogGetBlockItems(this, curBlock, from)
    }

    override fun loadBlockListRefresh(curBlock: Block, from: String?, loadNext: Boolean): ApiRequest<BlockList> {
        // A positive ownerId is treated as a user and zero or negative as a group. For example,
        // ownerId -5 gives "videos_group" with the id "owner-5".
        val sourceType = if (curBlock.ownerId > 0) "videos_user" else "videos_group"
        return VideoCatalogGetBlock(this, "owner" + curBlock.ownerId, from, sourceType, loadNext)
    }

    override fun writeToSerializer(s: Serializer) {
    }
}
