package com.vk.catalog.core

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import com.vk.catalog.core.containers.ContainerDelegate.ContainerCallbacks
import com.vk.catalog.core.events.EventsStorage
import com.vk.catalog.core.util.CatalogCache
import com.vk.core.serialize.Serializer
import com.vk.music.player.PlayerModel
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

interface Catalog : Serializer.StreamParcelable {

    /**
     * Defaults to one hour, 3,600,000 ms; implementations may override it per catalog.
     */
    val cacheLifetime: Long
        get() = CACHE_TIMEOUT_MS

    fun getViewType(containerType: Block.DataType): Int

    val controller: CatalogController

    /**
     * Defaults to true, so implementations that cannot go through Serializer must override it to
     * false.
     */
    fun isParcelable(): Boolean = true

    // called from Fragment.onCreateView
    fun onViewCreated()

    // called from Fragment.onDestroyView
    fun onViewDestroyed()

    fun getCache(): CatalogCache

    /* API */
    fun getPlayer(): PlayerModel?

    fun loadBlockList(block: Block, blockId: String): ApiRequest<BlockList>
    /**
     * The refresh flag is passed through explicitly here, unlike loadBlockList, which takes no
     * such flag.
     */
    fun loadBlockListRefresh(block: Block, blockId: String, refresh: Boolean): ApiRequest<BlockList>
    /**
     * nextFrom may be null, so an implementation has to handle a request with no paging cursor.
     */
    fun loadNextBlockList(block: Block, nextFrom: String?): ApiRequest<BlockList>

    /* UI */
    fun getViewHolder(containerType: Block.DataType, viewType: Block.ViewType, unified: Boolean, block: Block? = null): ContainerCallbacks

    // Returns list of different ItemDecorations
    fun getItemDecorations(horizontal: Boolean, unified: Boolean): List<RecyclerView.ItemDecoration>
    fun getRecycledViewPool(): RecyclerView.RecycledViewPool

    fun getSpanCount(context: Context, containerType: Block.DataType, viewType: Block.ViewType, availableSpan: Int): Int
    fun getSpanSize(containerType: Block.DataType): Int

    /* EVENTS and TRACKING */
    fun dispatchEvent(event: EventsStorage)

    fun observeEvents(): Observable<EventsStorage>

    fun handleEvent(event: EventsStorage, block: Block): Boolean

    fun getTitle(event: EventsStorage, block: Block): String

    fun getTrackingInfo(event: EventsStorage, block: Block): Pair<String, Any>

    companion object {
        // TimeUnit conversion: 1 hour = 3,600,000 ms.
        private val CACHE_TIMEOUT_MS = TimeUnit.HOURS.toMillis(1)
    }
}
