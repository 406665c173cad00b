package com.vk.catalog.core

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import com.vk.catalog.core.containers.ContainerDelegate.ContainerCallbacks
import com.vk.catalog.core.events.CatalogEvent
import com.vk.catalog.core.util.CatalogUtil
import com.vk.core.serialize.Serializer
import com.vk.music.player.ObservablePlayerModel
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

interface Catalog : Serializer.StreamParcelable {

    /**
     * Defaults to one hour, 3,600,000 ms; implementations may override it per catalog.
     */
    fun getCacheLifetime(): Long = CACHE_TIMEOUT_MS

    /** The time the catalog's loaded blocks are checked against for [getCacheLifetime]. */
    val timestamp: Long
        get() = System.currentTimeMillis()

    fun getPageSize(dataType: Block.DataType): Int

    val catalogUtil: CatalogUtil

    /**
     * Defaults to true, so implementations that cannot go through Serializer must override it to
     * false.
     */
    fun isParcelable(): Boolean = true

    // called from Fragment.onCreateView
    fun subscribeEvents()

    // called from Fragment.onDestroyView
    fun dispose()

    val dataProvider: DataProvider

    /* API */
    val player: ObservablePlayerModel

    fun loadBlockList(block: Block, blockId: String?): ApiRequest<BlockList>
    /**
     * The refresh flag is passed through explicitly here, unlike loadBlockList, which takes no
     * such flag.
     */
    fun loadBlockListRefresh(block: Block, blockId: String?, refresh: Boolean): ApiRequest<BlockList>
    /**
     * nextFrom may be null, so an implementation has to handle a request with no paging cursor.
     */
    fun loadNextBlockList(block: Block, nextFrom: String?): ApiRequest<BlockList>

    /** The blocks of a section: the page of [block] itself from [from]. */
    fun loadBlock(block: Block, from: String?): ApiRequest<BlockList> = loadBlockList(block, from)

    /** The blocks of a section opened by its owner or a link: the owner's blocks, fresh. */
    fun loadSectionBlock(block: Block, from: String?, enableGhostCards: Boolean): ApiRequest<BlockList> = loadBlockListRefresh(block, from, true)

    fun writeToSerializer(s: Serializer)

    override fun serializeTo(s: Serializer) = writeToSerializer(s)

    /* UI */
    fun createContainer(containerType: Block.DataType, viewType: Block.ViewType, unified: Boolean, block: Block? = null): ContainerCallbacks

    // Returns list of different ItemDecorations
    fun getItemDecorations(horizontal: Boolean, unified: Boolean): List<RecyclerView.ItemDecoration>
    val recycledViewPool: RecyclerView.RecycledViewPool

    fun getItemWidth(context: Context, containerType: Block.DataType, viewType: Block.ViewType, availableSpan: Int): Int
    fun getColumnCount(containerType: Block.DataType): Int

    /* EVENTS and TRACKING */
    fun postEvent(event: CatalogEvent)

    fun events(): Observable<CatalogEvent>

    fun shouldRefresh(event: CatalogEvent, block: Block): Boolean

    fun getEventKey(event: CatalogEvent, block: Block): String?

    fun getEventPayload(event: CatalogEvent, block: Block): Pair<String, Any?>?

    companion object {
        // TimeUnit conversion: 1 hour = 3,600,000 ms.
        private val CACHE_TIMEOUT_MS = TimeUnit.HOURS.toMillis(1)
    }
}
