package com.vk.catalog2.core.presenters

import android.content.Context
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.ConfigParams
import com.vk.catalog2.core.ItemStyle
import com.vk.catalog2.core.SortChangedEvent
import com.vk.catalog2.core.api.SectionRequest
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockActionShowFilters
import com.vk.log.L
import io.reactivex.Observable
import shared.CatalogEventBus

/** Orders a section: loads it again in the chosen order and tells the screen through [events]. */
class SortPresenter(private val config: ConfigParams, private val events: CatalogEventBus, private val itemStyle: ItemStyle) {

    /** Offers the filters of [block] through [router]; the chosen one orders the block's section. */
    fun showSort(context: Context, router: CatalogRouter, block: UIBlockActionShowFilters) {
        router.showFilters(context, block.filters) { sort ->
            select(block.blockId, sort).subscribe({}, { L.e(it, "catalog sort") })
        }
    }

    /** The blocks of [sectionId] in the order [sort]; the screen is told of them as they come. */
    fun select(sectionId: String, sort: String): Observable<List<UIBlock>> {
        val request = SectionRequest(config, sectionId, null)
        request.param("sort", sort)
        return request.toUiObservable()
            .map { response -> response.data.blocks.flatMap { itemStyle.buildBlocks(it, it.badgeBlock(), null, null) } }
            .doOnNext { events.send(SortChangedEvent(sectionId, sort, it)) }
    }
}
